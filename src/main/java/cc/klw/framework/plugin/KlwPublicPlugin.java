/*
 * Singleton that fans each call out to a list of public plugins. The list is filled by
 * initPlugin(), which loads every class name in the PLUGIN config value, or by addPlugin with a
 * ready object. The order of adding is the order of dispatch. Each forwarding method walks the
 * list, skips null entries and catches every plugin's Exception separately, so one failing plugin
 * neither stops the rest nor reaches the caller. Nothing replays earlier calls, so a plugin sees
 * only the events sent after it joins the list.
 */
package cc.klw.framework.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import cc.klw.framework.bean.KlwPayParam;
import cc.klw.framework.factory.KlwFactory;
import cc.klw.framework.util.PlatformConfig;

import java.util.ArrayList;

import org.json.JSONObject;

public class KlwPublicPlugin {
	private static KlwPublicPlugin instance;
	private static byte[] lock = new byte[0];
	private static byte[] lockPlugin = new byte[0];
	/**
	 * addPluginstr rejects a repeated class name but addPlugin does not, so a plugin added twice
	 * that way receives each event twice.
	 */
	ArrayList<IPublicPlugin> publicPluginList = new ArrayList<IPublicPlugin>();

	/**
	 * 获取实例
	 *
	 * @return KlwPublicPlugin 实例
	 */
	public static KlwPublicPlugin getInstance() {
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new KlwPublicPlugin();
				}
			}
		}

		return instance;
	}

	/**
	 * Asks KlwFactory.newPlugin for an instance on every call and keeps nothing between calls; a
	 * result that is not an IPublicPlugin throws ClassCastException at the cast.
	 */
	public IPublicPlugin initPlugin(final String plugin) {
		IPublicPlugin ipPlugin = null;
		if (ipPlugin == null) {
			synchronized (lockPlugin) {
				if (ipPlugin == null) {
					ipPlugin = (IPublicPlugin) KlwFactory.newPlugin(plugin);
				}
			}
		}

		return ipPlugin;
	}

	/**
	 * Skips loading when a listed plugin's runtime class name equals strplugin exactly. For
	 * example, adding the same name twice leaves one entry, but a subclass under another name does
	 * not match.
	 */
	public void addPluginstr(final String strplugin) {
		try {
			for (final IPublicPlugin pluginLocal : this.publicPluginList) {
				if (pluginLocal != null) {
					try {
						if (pluginLocal.getClass().getName().equals(strplugin)) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Load failures, including the cast in initPlugin, land in the outer catch, and a null
			// result is dropped below, so in both cases the list is left unchanged.
			final IPublicPlugin plugin = this.initPlugin(strplugin);
			if (plugin != null) {
				this.publicPluginList.add(plugin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the given object as is, with no class-name check.
	 */
	public void addPlugin(final IPublicPlugin plugin) {
		if (plugin != null) {
			try {
				this.publicPluginList.add(plugin);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initPlugin() {
		final String plugconfig = PlatformConfig.getInstance().getData("PLUGIN", "");
		// split takes a regex, so the pipe is escaped to match literally: "a.B|c.D" gives "a.B"
		// then "c.D", loaded in that order. An empty value still yields one empty name, which is
		// passed to addPluginstr.
		final String[] split = plugconfig.split("\\|");
		for (int i = 0; i < split.length; ++i) {
			this.addPluginstr(split[i]);
		}
	}

	/**
	 * Passes the same Activity to each plugin; the base hook ignores it, so only plugins that
	 * override it keep it.
	 */
	public void setActivity(final Activity act) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.setActivity(act);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Hands act to each plugin the same way setActivity does; the base hook does nothing with it.
	 */
	public void getActivity(final Activity act) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.getActivity(act);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Only plugins already in the list at this point receive the Context.
	 */
	public void attachBaseContext(final Context context) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.attachBaseContext(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void applicationOnCreate(final Context context) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.applicationOnCreate(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Gives every plugin the same listener object; a plugin added after this call gets no
	 * listener.
	 */
	public void addListen(final IPublicPlugin.PublicPluginCallback listen) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.addListen(listen);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void initstart() {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.initstart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each plugin gets the same JSONObject reference in turn, so any change one plugin makes to it
	 * is seen by the plugins after it.
	 */
	public void initSuccessData(final JSONObject jsObj) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.initSuccessData(jsObj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void registerSuccess(final JSONObject jsonObject) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.registerSuccess(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each plugin's login call returns before the next plugin's is made, all on the caller's
	 * thread.
	 */
	public void login() {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.login();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void loginstart() {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.loginstart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void loginSuccess(final JSONObject jsonObject) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.loginSuccess(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void logout() {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.logout();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The same JSONObject reaches every plugin, as in the other role events below.
	 */
	public void createRole(final JSONObject jsonObject) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.createRole(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void enterGame(final JSONObject jsonObject) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.enterGame(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void roleUpLevel(final JSONObject jsonObject) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.roleUpLevel(jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every listed plugin gets the payment, independently of the single plugin KlwPay holds.
	 */
	public void pay(final KlwPayParam param) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.pay(param);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The codes pass through unchanged to all plugins, so each plugin must ignore request codes
	 * that are not its own.
	 */
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onActivityResult(requestCode, resultCode, data);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The lifecycle methods below forward the Activity as given; the caller alone decides when
	 * each one runs.
	 */
	public void onCreate(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onCreate(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onStart(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onStart(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onPause(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onPause(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onResume(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onResume(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onNewIntent(final Activity activity, final Intent newIntent) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onNewIntent(activity, newIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onStop(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onStop(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onDestroy(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onDestroy(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onRestart(final Activity activity) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onRestart(activity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every plugin writes into the same Bundle, so a later plugin putting the same key overwrites
	 * an earlier one.
	 */
	public void onSaveInstanceState(final Bundle outState) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onSaveInstanceState(outState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onConfigurationChanged(final Configuration newConfig) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onConfigurationChanged(newConfig);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both strings go to every plugin; each plugin decides from func whether the call applies to
	 * it.
	 */
	public void ExtendedFunctions(final String func, final String att) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.ExtendedFunctions(func, att);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Payment results go to all plugins, whether or not they took part in the payment.
	 */
	public void PaySuccess(final JSONObject Obj) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.PaySuccess(Obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void PayFail(final JSONObject Obj) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.PayFail(Obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * All plugins share the same arrays, so a change one plugin makes to them is seen by the
	 * plugins after it.
	 */
	public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void onWindowFocusChanged(final boolean hasFocus) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onWindowFocusChanged(hasFocus);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every plugin reads from the same Bundle that onSaveInstanceState let them all write into.
	 */
	public void onRestoreInstanceState(final Bundle savedInstanceState) {
		for (final IPublicPlugin plugin : this.publicPluginList) {
			if (plugin != null) {
				try {
					plugin.onRestoreInstanceState(savedInstanceState);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
