/*
 * Holds one user's login record in the key-value store inherited from BaseData: uid, passport,
 * password, nickname, session, token, time and checked flag, plus server, role, partner and
 * user-type strings. Each constructor fills the private fields, either from a JSON string or from
 * arguments, then copies them into the store through initMap and calls setPath with the passport.
 * After that, every getter reads the store and every setter writes only the store, so the fields
 * no longer match once a setter runs.
 */
package cc.klw.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData extends BaseData implements UserAccount {
	private static final long serialVersionUID = 1L;
	private static final String TAG = "UserData";
	private static final String CHECKED = "checked";
	public static final String UID = "uid";
	public static final String PASSPORT = "passport";
	public static String PASSWORD = "password";
	public static final String NICKNAME = "nickname";
	public static final String SESSIONID = "sessionid";
	public static final String SDK_TOKEN = "sdk_token";
	public static final String TIME = "time";
	public static final String SERVERNAME = "servername";
	public static final String SERVERID = "serverid";
	public static final String ROLELEVEL = "rolelevel";
	public static final String ROLENAME = "rolename";
	public static final String ROLECREATETIME = "rolecreatetime";
	public static final String PARTNERID = "partner_id";

    public static final String USER_TYPE = "user_type";


	/**
	 * These fields are the source for initMap only; after construction nothing reads them except
	 * setSdkToken, which puts sdk_token again.
	 */
	private String uid;
	private String passport;
	private String password;
	private String nickname;
	private String sessionid;
	private String sdk_token;
	private String time;
	/**
	 * Read only by initMap, so assigning this public field after construction does not change what
	 * getChecked returns.
	 */
	public Boolean checked;

	/**
	 * Only the JSON constructor fills these from input; the argument constructors reset them to
	 * empty, and only the nine-argument one takes a user type.
	 */
	private String mServerName = "";
	private String mServerId = "";
	private String mRoleLevel = "";
	private String mRoleName = "";
	private String mRoleCreateTime = "";
	private String mPartnerId = "";
	private String mUser_type="";

	/**
	 * Skips initMap and setPath, so none of the fields are copied into the store.
	 */
	public UserData() {
		super("");
	}

	public UserData(String jstrs) {
		super(jstrs);
		try {
			// optString gives an empty string and optBoolean gives false for a missing key, so
			// absent fields become "" rather than null; only malformed JSON throws here.
			JSONObject jobjs = new JSONObject(jstrs);
			uid = jobjs.optString(UID);
			passport = jobjs.optString(PASSPORT);
			password = jobjs.optString(PASSWORD);
			nickname = jobjs.optString(NICKNAME);
			sessionid = jobjs.optString(SESSIONID);
			sdk_token = jobjs.optString(SDK_TOKEN);
			time = jobjs.optString(TIME);
			checked = jobjs.optBoolean(CHECKED);

			mServerName = jobjs.optString(SERVERNAME);
			mServerId = jobjs.optString(SERVERID);
			mRoleLevel = jobjs.optString(ROLELEVEL);
			mRoleName = jobjs.optString(ROLENAME);
			mRoleCreateTime = jobjs.optString(ROLECREATETIME);
			mPartnerId = jobjs.optString(PARTNERID);
			mUser_type=jobjs.optString(USER_TYPE);
			// initMap runs only when parsing succeeds; on a JSONException none of these keys are
			// stored, yet setPath below still runs, with passport still null.
			initMap();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	/**
	 * Leaves password and sdk_token null, so initMap stores the Integer 0 for both, and
	 * getPassword and getSdkToken return "0".
	 */
	public UserData(String uid, String passport, String nickname, String sessionid, String time, Boolean checked) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.time = time;
		this.checked = checked;

		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
        mUser_type="";
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	/**
	 * Unlike the six-argument form, this sets sdk_token to "" instead of leaving it null.
	 */
	public UserData(String uid, String passport, String nickname, String password, String sessionid, String time, Boolean checked) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = "";
		this.time = time;
		this.checked = checked;

		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
        mUser_type="";
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	public UserData(String uid, String passport, String nickname, String password, String sessionid,
			String sdk_token, String time, Boolean checked) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.time = time;
		this.checked = checked;

		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
        mUser_type="";
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	public UserData(String uid, String passport, String nickname, String password, String sessionid,
			String sdk_token, String time, Boolean checked,String User_type) {
		super("");
		this.uid = uid;
		this.passport = passport;
		this.password = password;
		this.nickname = nickname;
		this.sessionid = sessionid;
		this.sdk_token = sdk_token;
		this.time = time;
		this.checked = checked;

		mServerName = "";
		mServerId = "";
		mRoleLevel = "";
		mRoleName = "";
		mRoleCreateTime = "";
		mPartnerId = "";
		mUser_type=User_type;
		initMap();
		setPath(AppUtil.USER_DATA_PATH, passport);
	}

	@Override
	protected void initMap() {
		// Null fallbacks differ by key: uid, password, sessionid, sdk_token and time fall back to
		// the Integer 0, which the getters turn into "0"; the rest fall back to "", and checked
		// falls back to true. For example, a null sessionid is stored as 0, so getSession returns
		// "0", not "".
		put(UID, uid == null ? 0 : uid);
		put(PASSPORT, passport == null ? "" : passport);
		put(PASSWORD, password == null ? 0 : password);
		put(NICKNAME, nickname == null ? "" : nickname);
		put(SESSIONID, sessionid == null ? 0 : sessionid);
		put(SDK_TOKEN, sdk_token == null ? 0 : sdk_token);
		put(TIME, time == null ? 0 : time);
		put(CHECKED, checked == null ? true : checked);
		put(SERVERNAME, mServerName == null ? "" : mServerName);
		put(SERVERID, mServerId == null ? "" : mServerId);
		put(ROLELEVEL, mRoleLevel == null ? "" : mRoleLevel);
		put(ROLENAME, mRoleName == null ? "" : mRoleName);
		put(ROLECREATETIME, mRoleCreateTime == null ? "" : mRoleCreateTime);
		put(PARTNERID, mPartnerId == null ? "" : mPartnerId);
		put(USER_TYPE,mUser_type==null?"":mUser_type);
	}

	public Boolean getChecked() {
		// A missing entry reads as false, while initMap and setChecked store true for null; so a
		// null flag means true once stored but false if never stored.
		return (Boolean) (get(CHECKED) == null ? false : get(CHECKED));
	}

	public void setChecked(Boolean checked) {
		put(CHECKED, checked == null ? true : checked);
	}

	public String getPassport() {
		// Like the other plain getters, this calls toString directly and so needs the key to have
		// been stored; getUserUid, getUserName and getNickName fall back to "" instead.
		return get(PASSPORT).toString();
	}

	public void setPassport(String passport) {
		put(PASSPORT, passport == null ? "" : passport);
	}

	public String getPassword() {
		return get(PASSWORD).toString();
	}

	public void setPassword(String password) {
		put(PASSWORD, password == null ? 0 : password);
	}

	public String getNickname() {
		return get(NICKNAME).toString();
	}

	public void setNickname(String nickname) {
		put(NICKNAME, nickname == null ? "" : nickname);
	}

	public String getTime() {
		return get(TIME).toString();
	}

	/**
	 * Takes an Integer and stores it as a number; getTime and getUnixTime return its decimal text,
	 * so 1500 becomes "1500".
	 */
	public void setTime(Integer time) {
		put(TIME, time == null ? 0 : time);
	}

	public String getUid() {
		return get(UID).toString();
	}

	public void setUid(Integer uid) {
		put(UID, uid == null ? 0 : uid);
	}

	public String getSessionid() {
		return get(SESSIONID).toString();
	}

	public void setSessionid(String sessionid) {
		// Here a null stores "", whereas initMap stores 0 for a null sessionid.
		put(SESSIONID, sessionid == null ? "" : sessionid);
	}

	public String getSdkToken() {
		return get(SDK_TOKEN).toString();
	}

	/**
	 * Takes no argument: it puts again the sdk_token field set at construction, so it can only
	 * restore that value, or "" if the field was null.
	 */
	public void setSdkToken() {
		put(SDK_TOKEN, sdk_token == null ? "" : sdk_token);
	}

	public String getServerName() {
		return get(SERVERNAME).toString();
	}

	public void setServerName(String serverName) {
		put(SERVERNAME, serverName == null ? "" : serverName);
	}

	public String getServerId() {
		return get(SERVERID).toString();
	}

	public void setServerId(String serverId) {
		put(SERVERID, serverId == null ? "" : serverId);
	}

	public String getRoleLevel() {
		return get(ROLELEVEL).toString();
	}

	public void setRoleLevel(String roleLevel) {
		put(ROLELEVEL, roleLevel == null ? "" : roleLevel);
	}

	public String getRoleName() {
		return get(ROLENAME).toString();
	}

	public void setRoleName(String roleName) {
		put(ROLENAME, roleName == null ? "" : roleName);
	}

	public String getRoleCreateTime() {
		return get(ROLECREATETIME).toString();
	}

	public void setRoleCreateTime(String roleCreateTime) {
		put(ROLECREATETIME, roleCreateTime == null ? "" : roleCreateTime);
	}

	public String getPartnerId() {
		return get(PARTNERID).toString();
	}

	public void setPartnerId(String partnerId) {
		put(PARTNERID, partnerId == null ? "" : partnerId);
	}

    public String getUsertype()
    {
        return  get(USER_TYPE).toString();
    }

    public void setUserType(String User_type)
    {
        put(USER_TYPE,User_type==null?"":User_type);
    }

	@Override
	public String getUnixTime() {
		// Reads the same TIME entry as getTime.
		return get(TIME).toString();
	}

	@Override
	public String getSession() {
		return get(SESSIONID).toString();
	}

	@Override
	public String getUserUid() {
		return get(UID) == null?"":get(UID).toString();
	}

	@Override
	public String getUserName() {
		// The user name returned here is the passport entry.
		return get(PASSPORT) == null?"":get(PASSPORT).toString();
	}

	@Override
	public String getNickName() {
		return get(NICKNAME) == null?"":get(NICKNAME).toString();
	}


}
