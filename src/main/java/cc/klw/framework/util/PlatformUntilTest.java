/*
 * Keeps a singleton key/value store of call-status hints for SDK entry points. Each key starts
 * with a "未调用" hint, which is overwritten when the matching call is recorded. getInstance creates
 * the instance once, fills the static Teststr table with one description per key, then writes the
 * defaults. The setData override reports each write whose value does not start with "未调用" to
 * CheckEventUtils. Both tables use the same set of keys, so a key's status and its description can
 * be looked up together.
 */
package cc.klw.framework.util;

public class PlatformUntilTest extends DataTemplate {

	private static PlatformUntilTest _instance = null;
	private static byte[] lock = new byte[0];

	/**
	 * Lazy init under the class lock, so another thread does not see the reference before the
	 * defaults below are written.
	 */
	public static synchronized PlatformUntilTest getInstance() {
		if (_instance == null) {
			synchronized (lock) {
				if (_instance == null) {
					_instance = new PlatformUntilTest();

					// initTestData runs only on the first call and before any default is written,
					// so Teststr holds no entries until getInstance has been called once.
					initTestData();

					// These nested getInstance calls re-enter the class monitor this thread
					// already holds. Since _instance is already set, they return it at once
					// without running the initialisation again.
					getInstance()
							.setData(
									"attachBaseContext",
									"未调用,请继承cc.klw.openapi.KlwApplication");
					getInstance()
							.setData(
									"applicationOnCreate",
									"未调用,请继承cc.klw.openapi.KlwApplication");
					getInstance()
							.setData("init",
									"未调用,请检查:KlwSDK.getInstance().init是否已正确接入");
					getInstance().setData("onActivityResult",
							"未调用,请检查是否在主游戏Activity");
					getInstance().setData("onCreate", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onStart", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onPause", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onResume", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onNewIntent", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onStop", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onDestroy", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onRestart", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onSaveInstanceState", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onConfigurationChanged", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onRequestPermissionsResult", "未调用,请检查是否在主游戏Activity");
					getInstance().setData("onWindowFocusChanged", "未调用,请检查是否在主游戏Activity");
					// Same key as above. setData on the same key is repeated with the same
					// value, so the repeat changes nothing.
					getInstance().setData("onRequestPermissionsResult", "未调用,请检查是否在主游戏Activity");

					// Every default value starts with "未调用", so none of these writes adds an event
					// through the override below.
					getInstance().setData("login", "未调用");
					getInstance().setData("logout", "未调用");
					getInstance().setData("createRole", "未调用");
					getInstance().setData("enterGame", "未调用");
					getInstance().setData("roleUpLevel", "未调用");
					getInstance().setData("pay", "未调用");
					getInstance().setData("ExtendedFunctions", "未调用");
				}
			}
		}
		return _instance;
	}

	/** A value other than a "未调用" hint records a call of the game's. */
	@Override
	public void setData(String key, String value) {
		super.setData(key, value);
		// value must be non-null, since startsWith on null throws NullPointerException after
		// super.setData has already run. Example: setData("login", "ok") adds a "login" event,
		// while setData("login", "未调用") adds none.
		if (!value.startsWith("未调用")) {
			CheckEventUtils.addEvent(key);
		}
	}

	/**
	 * Filled only by initTestData, with a description under each key that the instance also holds.
	 */
	public static DataTemplate Teststr = new DataTemplate();

	private static void initTestData() {

		Teststr.setData("attachBaseContext", "继承KlwApplication");
		Teststr.setData("applicationOnCreate", "继承KlwApplication");
		Teststr.setData("init", "初始化接口调用");
		Teststr.setData("onActivityResult", "安卓Activity生命周期,必接");
		Teststr.setData("onCreate", "安卓Activity生命周期,必接");
		Teststr.setData("onStart", "安卓Activity生命周期,必接");
		Teststr.setData("onPause", "安卓Activity生命周期,必接");
		Teststr.setData("onResume", "安卓Activity生命周期,必接");
		Teststr.setData("onNewIntent", "安卓Activity生命周期,必接");
		Teststr.setData("onStop", "安卓Activity生命周期,必接");
		Teststr.setData("onDestroy", "安卓Activity生命周期,必接");
		Teststr.setData("onRestart", "安卓Activity生命周期,必接");
		Teststr.setData("onSaveInstanceState", "安卓Activity生命周期,必接");
		// onConfigurationChanged and ExtendedFunctions are the only entries marked 选接; the rest
		// are marked 必接 or carry no such mark.
		Teststr.setData("onConfigurationChanged", "安卓Activity生命周期,选接");
		Teststr.setData("onRequestPermissionsResult", "安卓Activity生命周期,必接");
		Teststr.setData("onWindowFocusChanged", "安卓Activity生命周期,必接");
		Teststr.setData("onRequestPermissionsResult", "安卓Activity生命周期,必接");
		Teststr.setData("login", "游戏登陆接口");
		Teststr.setData("logout", "游戏注销接口");

		Teststr.setData("createRole", "游戏角色创建接口, 必接");
		Teststr.setData("enterGame", "游戏角色进入游戏接口, 必接");
		Teststr.setData("roleUpLevel", "游戏角色升级接口, 必接");
		Teststr.setData("pay", "游戏调用支付接口记录, 记录最后一次支付数据,必接");
		Teststr.setData("ExtendedFunctions", "游戏有扩张接口, 例如论坛, 选接");
	}
}
