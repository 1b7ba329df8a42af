package app.response;

/**
 * Bean of title, path, description and time. time is a long and stays 0 until setTime is called.
 */
public class TimedRecord {
    public String title;
    public long time;
    public String path;
    public String description;

    public void setTitle(String title){
        this.title = title;
    }
    public String getTitle(){
        return this.title;
    }

    public long getTime() {
        return this.time;
    }


    public void setPath(String path){
        this.path = path;
    }
    public String getPath(){
        return this.path;
    }

    public void setDescription(String description){
        this.description = description;
    }

    public String getDescription(){
        return this.description;
    }

    public void setTime(long time){
        this.time=time;
    }

}
