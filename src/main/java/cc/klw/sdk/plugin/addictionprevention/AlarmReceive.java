/*
 * Wakes when the alarm set by AlarmService fires and starts that service again, which keeps the
 * once-a-minute cycle going.
 */
package cc.klw.sdk.plugin.addictionprevention;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceive extends BroadcastReceiver {  
	public AlarmReceive(){  
    }  

	@Override  
	public void onReceive(Context context, Intent intent) {
		// If startService throws IllegalStateException the exception is dropped, and no new alarm
		// is set.
		try{
			Intent i = new Intent(context, AlarmService.class);  
	        context.startService(i);  
		}catch(IllegalStateException e){
			
		}
	}
}
