/*
 * Turns each broadcast it receives into a notification titled with GlobalData.Global_clientname
 * and carrying the "name" extra as its text. Tapping the notification opens ShowinDialog with that
 * name and dismisses it. When the "islast" extra is 1, it also resets the "isprrocedureset"
 * preference to 0.
 */
package com.ralvomex.adh;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

@SuppressLint("NewApi")
public class OneTimeReceiver extends BroadcastReceiver {


	 	private PendingIntent pendingIntent;
	    private NotificationManager notificationManager;
	    private Notification notification;
	    Intent i;
		@Override
	    public void onReceive(Context context, Intent intent) 
	    {
	    	String name = intent.getStringExtra("name");
	    	// A missing "value" gives 0, so such broadcasts share id 0 and each one replaces the
	    	// previous notification.
	    	int notificationId=intent.getIntExtra("value", 0);
	    	int islast=intent.getIntExtra("islast", 0);
	    	if(islast==1){
	    		System.out.println("start the service and put isprocedure set equal to 0. It is for notificartion no.==" +notificationId);
	    		SharedPreferences sharedPreferences = PreferenceManager
	    				.getDefaultSharedPreferences(context);
	    		SharedPreferences.Editor editor = sharedPreferences.edit();
	    		editor.putInt("isprrocedureset", 0);
	    		editor.commit();
	    	}
	    		
	    	
	    	 	Intent i = new Intent(context.getApplicationContext(), ShowinDialog.class);
		    	// NEW_TASK is needed to start an activity from a receiver's context.
		    	i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    	i.putExtra("name", name);
		        // Using the id as the request code gives each notification its own PendingIntent,
		        // and FLAG_UPDATE_CURRENT makes a repeat of the same id carry the newest name.
		        pendingIntent = PendingIntent.getActivity(context, notificationId, i, PendingIntent.FLAG_UPDATE_CURRENT);  
		        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification.Builder builder = new Notification.Builder(context);
		        
		        builder.setContentTitle(GlobalData.Global_clientname)
		               .setContentText(name)
		               .setSmallIcon(R.drawable.icon)
		               .setContentIntent(pendingIntent)
		               .setAutoCancel(true);
		        // Posted under "value", the ids that PreparationEdit cancels.
		        notificationManager.notify(notificationId, builder.build());
		  
	    }

	   
	
	}
