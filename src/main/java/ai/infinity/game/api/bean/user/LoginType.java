/*
 * Pairs each login method with a display name and an int code; both lookups return NOT_LOGIN (-1)
 * instead of null when nothing matches.
 */
package ai.infinity.game.api.bean.user;

public enum LoginType {
	
	NOT_LOGIN("not login",-1),
	GUEST("guest",0),
	TOTOK("totok",1),
	FACEBOOK("facebook",2),
	GAMECENTER("game center",3),
	APPLE("apple",4),
	GOOGLE("google",5),
	TWITTER("twitter",6),
	HUAWEI("huawei",7),
	BOTIM("botim",8),
	SUPERAPP("superapp",8),
	CUSTOM("custom",10);
	
	private String typeName;
	
	private int typeValue;
	
	private LoginType(String typeName,int typeValue) {
		this.typeName=typeName;
		this.typeValue=typeValue;
	}

	/**
	 * Exact, case-sensitive match, so "gamecenter" misses "game center"; null also gives
	 * NOT_LOGIN.
	 */
	public static LoginType getLoginTypeByTypeName(String typeName) {
		
		LoginType[] loginTypes = LoginType.values();
		for (LoginType loginType : loginTypes) {
			if (loginType.getTypeName().equals(typeName)) {
				return loginType;
			}
		}
		return NOT_LOGIN;
		
	}

	/**
	 * The first match in declaration order wins, so 8 gives BOTIM, never SUPERAPP, and 9 gives
	 * NOT_LOGIN.
	 */
	public static LoginType getLoginTypeByValue(int value) {
		
		LoginType[] loginTypes = LoginType.values();
		for (LoginType loginType : loginTypes) {
			if (loginType.getTypeValue()==value) {
				return loginType;
			}
		}
		return NOT_LOGIN;
		
	}
	
	public String getTypeName() {
		return typeName;
	}

	public int getTypeValue() {
		return typeValue;
	}
	
	
}
