/*
 * Holds one text string, read and written through getText and setText.
 */
package app.response;

public class TextValue {
    public String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setStatus(int status) {}
}
