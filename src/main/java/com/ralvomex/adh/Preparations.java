/*
 * Lets the user pick a procedure date and time, checks it against the minimum lead time stored for
 * the procedure, and, if reminders are on, schedules one-shot alarms and matching calendar events
 * for each notification row. onCreate reads the name and prparename extras, uses the
 * pipe-separated lists in tblProcedures to decide whether miralaxlayout is shown, and finds a
 * calendar id. PopupWheelDate and PopupWheelTime send the date and time back through
 * onActivityResult into the button labels and the am field. The submit branch of onClick parses
 * those labels, runs two passes over tblnotification (one to find the latest alarm, one to
 * schedule), saves the choice in the default SharedPreferences and opens Summary.
 */
package com.ralvomex.adh;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * The lint suppression covers the new Integer(...) calls used in onCreate to put today's date on
 * the buttons.
 */
@SuppressLint("UseValueOf") public class Preparations extends Activity implements View.OnClickListener{
	
	AlertDialog.Builder builder;
	TextView title,procTextView,proctimeTextView,ampmtextView,todaydateTextView,miralxTextView,notifyTextView;
	Button backButton;
	Button physiciansButton,mainButton,locationsButton,proceduresButton,audioButton,prepsubmitButton, hourButton,minButton;
	ToggleButton toggleButton,miralaxToggleButton;
	Button dayButton,monthButton,yearButton,procdayButton,procmonthButton,procyearButton;
	SQLiteDatabase myDataBase ;
	Typeface tf;
	/**
	 * prparename starts as a single space, so on the fromselected path it is non-empty to
	 * equalsIgnoreCase("") but empty after trim(). maxProcid starts at "0" until the max query in
	 * the submit branch replaces it.
	 */
	String name="",procname,proctype,day,month,year,maxProcid="0",prparename=" ",sub="";
	SharedPreferences sharedPreferences ;
	/**
	 * am is 0 for AM and anything else for PM. hour and minutes hold the last values returned by
	 * the time picker, but submit parses the button labels instead.
	 */
	int hour,inday,inmonth,inyear,minutes,am;
	LinearLayout layout,miralaxlayout;
	Intent intent; 
	Calendar calendar;
	AlertDialog alertDialog; 
	public static final String prefFilename = "RememerMyAlarms";
	private static final int PROJECTION_ID_INDEX = 0;
	 /**
	  * Static, so a value found by one instance stays for later instances in the same process;
	  * when no matching account or calendar is found it keeps its previous value, starting at 0.
	  */
	 static long calID = 0;
	 long notizerotime=0;
	String ampmstr,dater;
	/**
	 * Indexed 0 to 11 like Calendar.MONTH, so months[calendar.get(Calendar.MONTH)] gives the
	 * current month's name, and a matching index goes back into Calendar.set.
	 */
	String[] months = { "January", "February", "March", "April", "May",
         "June", "July", "August", "September", "October", "November",
         "December" };
	 /**
	  * Column order matters: _ID sits at index 0, which PROJECTION_ID_INDEX reads in the account
	  * loop.
	  */
	 public static final String[] EVENT_PROJECTION = new String[] {
			Calendars._ID, // 0
			Calendars.ACCOUNT_NAME, // 1
			Calendars.CALENDAR_DISPLAY_NAME,// 2
			
			};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preparations);
		// initialise must follow setContentView so findViewById finds the views, and must precede
		// setlisteners, which dereferences the fields it fills.
		initialise();
		setlisteners();
		intent  = getIntent();
		// The fromselected path reads only name and leaves prparename at its single-space default;
		// the other path also reads prparename from the extras.
		if(intent.getAction().equalsIgnoreCase("fromselected"))
		{
			name = intent.getExtras().getString("name");
		}
		else
		{
			Bundle bundle = intent.getExtras();
			name = bundle.getString("name");
			prparename=bundle.getString("prparename");
		}
		// There is no trim here, so only an empty extra hides the layout; the single-space default
		// leaves it as the XML sets it.
		if(prparename.equalsIgnoreCase(""))
		{
			miralaxlayout.setVisibility(View.GONE);
		}
		
		myDataBase = openOrCreateDatabase("demo_adhDbinnew", MODE_PRIVATE, null);
		// PreparationType and Magnasium_list are read together because they are parallel lists:
		// the Nth flag in Magnasium_list belongs to the Nth preparation name.
		Cursor c = myDataBase.rawQuery("select PreparationType,Magnasium_list from tblProcedures where ProcedureName=?", new String[] {String.valueOf(name)});
		int prepindex=0;
		if(c.moveToFirst()){
			
			int prepare_index = c.getColumnIndex("PreparationType");
			String PreparationType = c.getString(prepare_index);
			
			int mag_index = c.getColumnIndex("Magnasium_list");
			String Magnasium_list = c.getString(mag_index);
			
			// With a null or empty flag list nothing below runs, and the layout keeps the
			// visibility set above.
			if(Magnasium_list!=null && !Magnasium_list.equalsIgnoreCase(""))
			{
				
				if(!PreparationType.trim().equalsIgnoreCase(""))
				{
					// Example: PreparationType "A|B", Magnasium_list "0|1", prparename "B" gives
					// prepindex 1, flag "1", and the layout is shown. A PreparationType without
					// "|" that is not blank matches neither branch, so the layout is left alone.
					if(PreparationType.contains("|"))
					{
						String[] prtemp = PreparationType.split("\\|");
						for(int d=0; d<prtemp.length;d++)
						{
							if(prtemp[d].equalsIgnoreCase(prparename))
							{
								// When no entry matches, prepindex stays 0, and the first flag is
								// used.
								prepindex =d;
							}
						}
						
						// The flag is read only when the flag list has more than one entry too; a
						// single-flag list paired with a multi-name list changes nothing.
						if(Magnasium_list.contains("|"))
						{
							String[] magtemp = Magnasium_list.split("\\|");
							if(magtemp[prepindex].equalsIgnoreCase("1"))
							{
								miralaxlayout.setVisibility(View.VISIBLE);
								// This file only ever writes 1 to ismiralaxshow, so a 1 set here
								// stays in the preferences after a later run that hides the
								// layout.
								SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor = sharedPreferences.edit();
								editor.putInt("ismiralaxshow", 1);
								editor.commit();
							}
						}
					}
				}
				else
				{
					// With no preparation names, the whole flag list is one value and must be
					// exactly "1", ignoring case.
					if(Magnasium_list.equalsIgnoreCase("1"))
					{
						miralaxlayout.setVisibility(View.VISIBLE);
						SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("ismiralaxshow", 1);
						editor.commit();
					}
				}
			}
		}
		// The database is closed here and reopened in onClick, so each use opens its own handle.
		c.close();
		myDataBase.close();
		
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		 Account[] accounts = AccountManager.get(getApplicationContext()).getAccounts();
		 // Only accounts whose name is an email address and whose type is com.google are used, and
		 // their name and type become the selection arguments for the calendar query.
		 for (Account account : accounts) {
		     if (emailPattern.matcher(account.name).matches() && account.type.equalsIgnoreCase("com.google")) {
		       String possibleEmail = account.name;
		       ContentResolver cr = getContentResolver();
		       Uri uri = Calendars.CONTENT_URI;   
		       String selection = "((" + Calendars.ACCOUNT_NAME + " = ?) AND (" + Calendars.ACCOUNT_TYPE + " = ?))";
		       String[] selectionArgs = new String[] {possibleEmail,"com.google"};
		       Cursor cur = cr.query(uri, EVENT_PROJECTION, selection, selectionArgs, null);            
		      while (cur.moveToNext()) {
		        // Each row overwrites calID, so the last calendar of the last matching account
		        // wins; that id is later stored in every inserted event's CALENDAR_ID.
		        calID = cur.getLong(PROJECTION_ID_INDEX);
		           }
		      cur.close();
		     }
		   }
		// The builder is kept in a field and the dialog is created once here; nothing in this
		// class calls show() on it.
		builder = new AlertDialog.Builder(this);
		builder.setMessage("Please Turn ON the Notifications")
				.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// This refers to the alertDialog field, which is assigned on the
								// next statement after create(), before any click can reach this
								// handler.
								alertDialog.cancel();

							}
						});

		alertDialog = builder.create();
		tf = Typeface.createFromAsset(getAssets(), "fonts/helveticabold.ttf");
		title.setTypeface(tf);
		title.setTextSize(17);
		title.setTextColor(Color.WHITE);
		title.setText(name);
		proceduresButton.setBackgroundResource(R.drawable.procedures);
		prepsubmitButton.setTextSize(13);
		 
		calendar  = Calendar.getInstance();
		
		// The today row is filled from the device clock; the procedure row starts empty and is
		// filled only by PopupWheelDate.
		dayButton.setText(new Integer(calendar.get(Calendar.DAY_OF_MONTH)).toString());
		monthButton.setText(months[calendar.get(Calendar.MONTH)]);
		yearButton.setText(new Integer(calendar.get(Calendar.YEAR)).toString());
		
		
		// The background changes with the checked state: checked shows yes_blue and unchecked
		// shows no_red. Submit schedules alarms only when this toggle is checked.
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * called when the ToggleButton is checked or unchecked
             */
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	 if (isChecked) {
                	 toggleButton.setBackgroundResource(R.drawable.yes_blue);
                 } else {
                	 toggleButton.setBackgroundResource(R.drawable.no_red);
                 }
            
             
            }
        });
		
		// This toggle's images are the reverse of the one above: checked shows no_red. Submit
		// stores ismiralax as 1 when it is checked.
		miralaxToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            /**
             * called when the ToggleButton is checked or unchecked
             */
            
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	 if (isChecked) {
            		 miralaxToggleButton.setBackgroundResource(R.drawable.no_red);
                 } else {
                	 miralaxToggleButton.setBackgroundResource(R.drawable.yes_blue);
                 }
            
             
            }
        });
				
		
			
	}
	/**
	 * Every button sends its clicks to this activity's onClick, which dispatches on the view id.
	 */
	private void setlisteners()
	{
		physiciansButton.setOnClickListener(this);
		mainButton.setOnClickListener(this);
		locationsButton.setOnClickListener(this);
		proceduresButton.setOnClickListener(this);
		dayButton.setOnClickListener(this);
		monthButton.setOnClickListener(this);
		yearButton.setOnClickListener(this);
		procdayButton.setOnClickListener(this);
		procmonthButton.setOnClickListener(this);
		procyearButton.setOnClickListener(this);
		
		hourButton.setOnClickListener(this);
		minButton.setOnClickListener(this);
		audioButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		prepsubmitButton.setOnClickListener(this);
		
	
	}
	/**
	 * Looks up each view from the preparations layout by id and stores it in a field; later code
	 * assumes none of these lookups failed.
	 */
	private void initialise()
	{
		title = (TextView) findViewById(R.id.textView1);
		physiciansButton = (Button) findViewById(R.id.physiciansBtn);
		mainButton = (Button) findViewById(R.id.homeBtn);
		locationsButton = (Button) findViewById(R.id.locationBtn);
		proceduresButton = (Button) findViewById(R.id.proceduresBtn);
		audioButton = (Button) findViewById(R.id.audioBtn);
		layout = (LinearLayout) findViewById(R.id.hiddenlayout);
		miralaxlayout = (LinearLayout) findViewById(R.id.miralaxlayout);
		
		todaydateTextView = (TextView) findViewById(R.id.todaystv);
		procTextView = (TextView) findViewById(R.id.proceduredatetv);
		proctimeTextView = (TextView) findViewById(R.id.timetv);
		notifyTextView = (TextView) findViewById(R.id.notifytv);
		miralxTextView = (TextView) findViewById(R.id.miralaxtv);
		ampmtextView = (TextView) findViewById(R.id.ampmtextView);
		
		dayButton =  (Button) findViewById(R.id.daybtn);
		monthButton =  (Button) findViewById(R.id.monthbtn);
		yearButton =  (Button) findViewById(R.id.yearbtn);
		procdayButton =  (Button) findViewById(R.id.proceduredaybtn);
		procmonthButton =  (Button) findViewById(R.id.proceduremonthbtn);
		procyearButton =  (Button) findViewById(R.id.procedureyearbtn);
		hourButton = (Button) findViewById(R.id.hourbtn);
		minButton = (Button) findViewById(R.id.minutesbtn);
		
		backButton = (Button) findViewById(R.id.backBtn);
		prepsubmitButton = (Button) findViewById(R.id.prepsubmitbtn);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
		miralaxToggleButton = (ToggleButton) findViewById(R.id.togglemiralax);
	}

	/**
	 * Navigation cases replace this screen; picker cases wait for onActivityResult; submit
	 * validates, schedules and moves on to Summary.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.physiciansBtn:
			// setFlags replaces any other flags with NO_ANIMATION only, and finish() removes this
			// screen, so Back from the new screen does not return here.
			Intent i = new Intent(getApplicationContext(),Physicians.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		case R.id.homeBtn:
			
			 i = new Intent(getApplicationContext(),MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			startActivity(i);
			finish();
			break;
		case R.id.locationBtn:
			 i = new Intent(getApplicationContext(),LocationsMap.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		case R.id.proceduresBtn:
			i = new Intent(getApplicationContext(),Procedures.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();
			break;
		case R.id.audioBtn:
			 i = new Intent(getApplicationContext(),Audio.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivity(i);
				finish();
			
			
			break;
			
		case R.id.proceduredaybtn:
			
			 // All three procedure date buttons open the same picker with request code 3, and
			 // onActivityResult fills all three labels together.
			 i = new Intent(getApplicationContext(),PopupWheelDate.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 
			 startActivityForResult(i, 3);
			 
			break;
		case R.id.proceduremonthbtn:
			
			 i = new Intent(getApplicationContext(),PopupWheelDate.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 
			 startActivityForResult(i, 3);
			 
			break;
		case R.id.procedureyearbtn:
			 i = new Intent(getApplicationContext(),PopupWheelDate.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			 startActivityForResult(i, 3);
			 
			break;
			
		case R.id.hourbtn:
		{
			 // The hour and minute buttons share request code 4; the picker returns hour, minute
			 // and the AM/PM flag together.
			 i = new Intent(getApplicationContext(),PopupWheelTime.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(i, 4);
		}
			
			break;
			
		case R.id.minutesbtn:
			{
			 i = new Intent(getApplicationContext(),PopupWheelTime.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivityForResult(i, 4);
			}
			break;
		case R.id.backBtn:
			// The same action string read in onCreate picks the return screen; only the
			// non-fromselected path passes the procedure name on.
			if(intent.getAction().equalsIgnoreCase("fromselected"))
			{
			 i = new Intent(getApplicationContext(),Procedures.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(i);
			finish();}
			else
			{
				 i = new Intent(getApplicationContext(),PrepartionDetails.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				 i.putExtra("name", name);
				startActivity(i);
				finish();
			}
			break; 
			
		
		case R.id.prepsubmitbtn:
			  
			 
			boolean checker=true;
			// Only one error shows at a time: the hour is checked only after the year passes. Day,
			// month and minutes are not checked and are parsed as they stand.
			if(!(procyearButton.getText().toString().trim().length()!=0) || procyearButton.getText().toString().equalsIgnoreCase("YYYY"))
			{
			    procyearButton.setError( "Please fill the required fields" );
			    checker=false;
			}
			else
			{
				 if(hourButton.getText().toString().equalsIgnoreCase("HH"))
					{
					 hourButton.setError( "Please fill the required fields" );
				        checker=false;
					}		
			}
			
			
			if(checker) {
				  String ScheduleHrs = "";
				int procmonth=0;
				// The match ignores case; a label that matches no month leaves procmonth at 0,
				// which is January.
				for(int z=0;z<months.length;z++)
				{
					if(months[z].equalsIgnoreCase(procmonthButton.getText().toString()))
					{
						procmonth=z;
					}
				}
				
				
				
				
				int procday=Integer.parseInt(procdayButton.getText().toString());
				int procyear=Integer.parseInt(procyearButton.getText().toString());
				int prochour;
				// The 12-hour pick becomes 24-hour time: 3 with am 0 stays 3, and 3 with am 1
				// becomes 15.
				if(am==0)
					 prochour=Integer.parseInt(hourButton.getText().toString());
				else
					prochour=12+Integer.parseInt(hourButton.getText().toString());
					int procmin=Integer.parseInt(minButton.getText().toString());
				
				
				
				Calendar c = Calendar.getInstance(); 
				Calendar procCal = Calendar.getInstance();
				
				// This five-argument set leaves seconds and milliseconds from the current time, so
				// notizerotime carries those too.
				procCal.set(procyear, procmonth, procday, prochour, procmin);
				
				
				
				long diff = procCal.getTimeInMillis() - c.getTimeInMillis(); 
				
				// Integer division truncates, so 47 h 59 min ahead gives 47, and a time in the
				// past gives a negative count.
				long diffhours = diff/ (60 * 60 * 1000); 
				  
				System.out.println("hrs difference"+diffhours);
				
				
				myDataBase = openOrCreateDatabase("demo_adhDbinnew", MODE_PRIVATE, null);
				// ScheduleHrs must be a whole number in the column, because it goes straight to
				// Integer.parseInt below.
				Cursor cur = myDataBase.rawQuery("select ScheduleHrs from tblProcedures where ProcedureName=?", new String[] {String.valueOf(name)});
				if(cur.moveToFirst()){
					
					int hrs_index = cur.getColumnIndex("ScheduleHrs");
					 ScheduleHrs = cur.getString(hrs_index);
					
			System.out.println("sheculed hrs for"+name+"--"+ScheduleHrs);
				}
				cur.close();
				myDataBase.close();
				int schHrs = Integer.parseInt(ScheduleHrs);
				// Example: ScheduleHrs 48 with the procedure 47 h 30 min away gives 47 < 48, so
				// the user is told to pick a later time and nothing is saved or scheduled.
				if(diffhours<schHrs )
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setMessage("Please schedule the procedure after "+schHrs+" hours from current time.")
			               .setCancelable(false)
			               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
			                   // The button has no action of its own; the dialog closes on click
			                   // and the user stays on this screen.
			                   public void onClick(DialogInterface dialog, int id) {
			                      
			                   }
			               });
			       
			       
			        AlertDialog alert = builder.create();
			        alert.show();	
				}	
				else	
				{
					
					
					// Collects the ids of inserted calendar events, which end up comma-joined in
					// the calids preference.
					ArrayList<String> idarrayList = new ArrayList<String>();
					
					System.out.println("submitted Successfully");
					ContentValues values ;
					Uri eventUri;
					
					// This is the procedure start in epoch ms. Every hour-based alarm is an
					// offset from it, and it is also handed to Summary as "time", with the
					// reminders on or off.
					notizerotime = procCal.getTimeInMillis();
							
					// With this toggle off, no alarms or events are made, but the preferences and
					// the Summary handoff below still happen.
					if(toggleButton.isChecked())
					{
						
						myDataBase = openOrCreateDatabase("demo_adhDbinnew", MODE_PRIVATE, null);
						
						// The first pass only computes each row's single alarm time and writes it
						// to tbltempnoti, so the latest one can be found before any alarm is set.
						Cursor cursw = myDataBase.rawQuery("SELECT _id,Description ,SpecificTime,isTimeflag,BeforeHrs ,AfterHrs from tblnotification  where PreparationName=? and ProcedureName=?",new String[] {String.valueOf(prparename), String.valueOf(name)});
						
						if (cursw.moveToFirst()) {
							do{
								System.out.println("Description---------------");
								
								long timeinmilli; 
								int id_index = cursw.getColumnIndex("_id");
								String id_ = cursw.getString(id_index);
								
								int before_index = cursw.getColumnIndex("BeforeHrs");
								String BeforeHrs = cursw.getString(before_index);
								
								int after_index = cursw.getColumnIndex("AfterHrs");
								String AfterHrs = cursw.getString(after_index);
								
								int flag_index = cursw.getColumnIndex("isTimeflag");
								String flag = cursw.getString(flag_index);
								
								int spcifictime_index = cursw.getColumnIndex("SpecificTime");
								String procspecifictime = cursw.getString(spcifictime_index);
								
								// With flag 1 the alarm is at a clock time (SpecificTime "HH:MM")
								// on a day offset from the procedure day, not an hour offset from
								// the procedure start.
								if(Integer.parseInt(flag) == 1)
								{
									String[] temptime = procspecifictime.split("\\:");
									int befdays;
									Calendar tempcal = Calendar.getInstance();
									// Hours are turned into whole days by truncation. Example:
									// BeforeHrs "48" gives -2 days; BeforeHrs "36" gives -1.
									if(Float.parseFloat(BeforeHrs) > 0)
									{
										befdays = (int) (Float.parseFloat(BeforeHrs)/24);
										befdays = -befdays;
										
									}
									else 
									{
										 befdays=(int) (Float.parseFloat(AfterHrs)/24);
									}
									
									// Calendar is lenient here, so a day below 1 rolls into the
									// previous month: procday 1 with befdays -2 becomes the
									// second-to-last day of the previous month.
									tempcal.set(procyear, procmonth,procday+befdays,Integer.parseInt(temptime[0]), Integer.parseInt(temptime[1]));
									
									timeinmilli = tempcal.getTimeInMillis();
									
									
								}
								
								else
								{
									
								
								
								// A row with both offsets ranks by its after alarm, its later one.
								if(Float.parseFloat(BeforeHrs) > 0 && !(Float.parseFloat(AfterHrs) > 0))
								{
									
									
									// The digits after the dot are read as minutes, not a
									// fraction: "1.30" is 1 h 30 min (5,400,000 ms), and "1.5" is
									// 1 h 5 min.
									if(BeforeHrs.contains("."))
								    {
									
								     String[] temphrs = BeforeHrs.split("\\.");
								     long minusval = ((long) Float.parseFloat(temphrs[0]))*60*60*1000 ;
								     long minusvale = ((long) Float.parseFloat(temphrs[1]))*60*1000 ;
								  
								    timeinmilli = notizerotime-(minusval)-(minusvale);
								    }
									else
									{
										 // Without a dot the value is whole hours, so "2" becomes
										 // 7,200,000 ms before the procedure.
										 long minusval = ((long) Float.parseFloat(BeforeHrs))*60*60*1000 ;
										   
										    timeinmilli = notizerotime-(minusval);
										
									}
									
								}
								else 
								{
									// This branch also takes rows where neither offset is
									// positive; with AfterHrs "0" the time equals notizerotime.
									if(AfterHrs.contains("."))
								    {
									
									
									String[] temphrs = AfterHrs.split("\\.");
								    long addval1 = ((long) Float.parseFloat(temphrs[0]))*60*60*1000 ;
								    long addval2 = ((long) Float.parseFloat(temphrs[1]))*60*1000 ;
								  
								     timeinmilli = notizerotime+(addval1+addval2);
								    }
									else
									{
										 long addval1 = ((long) Float.parseFloat(AfterHrs))*60*60*1000 ;
										    
										     timeinmilli = notizerotime+addval1;
										
									}
								}
								}
								
								
								System.out.println("miilisecond for-------"+(id_)+"--------"+timeinmilli);
								// The SQL text is built from the row id and computed time;
								// tbltempnoti exists only to find the maximum and is emptied right
								// after.
								myDataBase.execSQL("INSERT INTO tbltempnoti(procid,timeinmilli) VALUES('"+(id_)+"','"+timeinmilli+"');");
								
							}while(cursw.moveToNext());
						}
						cursw.close(); 
						// the notification with the latest time is flagged as the last one
						Cursor curse = myDataBase.rawQuery("SELECT procid,max(timeinmilli) FROM tbltempnoti",null);
						
						// SQLite fills a bare column next to max() from the row holding the
						// maximum, so procid is the row with the latest alarm.
						if (curse.moveToFirst()) {
							int maxproce_index = curse.getColumnIndex("procid");
							maxProcid = curse.getString(maxproce_index);
							
						
						
						}
						curse.close();
						// Clearing the table keeps rows from this submit out of the next submit's
						// max query.
						myDataBase.execSQL("DELETE FROM tbltempnoti;");
						
						
						
						  // The second pass reruns the same query, so rows come back for
						  // scheduling in the same way, now with maxProcid known.
						  Cursor curs = myDataBase.rawQuery("SELECT _id,Description ,SpecificTime,isTimeflag,BeforeHrs ,AfterHrs from tblnotification  where PreparationName=? and ProcedureName=?",new String[] {String.valueOf(prparename), String.valueOf(name)});
			       			
						if (curs.moveToFirst()) {
							int z=0;	
							do{
						// z is the PendingIntent request code and the value extra. It grows by one
						// per row, and by one more when a row also sets an after alarm.
						z++;
						int islast=0;
						boolean isBeforeSet=false;
						String id_ = "";
						int ide_index = curs.getColumnIndex("_id");
						id_ = curs.getString(ide_index);
						// The row found by the max query is sent with islast 1 on every alarm it
						// sets; every other row sends 0.
						if(id_.equalsIgnoreCase(maxProcid))
						{
							islast=1;
						}
						int des_index = curs.getColumnIndex("Description");
						String notiDescription = curs.getString(des_index);
						 
						int before_index = curs.getColumnIndex("BeforeHrs");
						String BeforeHrs = curs.getString(before_index);
						 
						int after_index = curs.getColumnIndex("AfterHrs");
						String AfterHrs = curs.getString(after_index);
						
						int flag_index = curs.getColumnIndex("isTimeflag");
						String flag = curs.getString(flag_index);
						
						int spcifictime_index = curs.getColumnIndex("SpecificTime");
						String procspecifictime = curs.getString(spcifictime_index);
						
						float afthrs = Float.parseFloat(AfterHrs);
						float bhrs = Float.parseFloat(BeforeHrs);
						
						boolean istimeorhours = false;
						
						// Any non-zero flag selects the clock-time branch below; zero selects the
						// before and after hour offsets.
						if(Integer.parseInt(flag) != 0)
						{
							istimeorhours = true;
						}
						if(bhrs > 0)
						{
							System.out.println("Before Hours "+bhrs);
						}
						if(afthrs > 0)
						{
							System.out.println("After Hours "+afthrs);
						}
						
						if(!istimeorhours)
						{
							
						// In hour mode a row can set two alarms, one before and one after the
						// start; a row with neither offset above zero sets none.
						if(bhrs > 0)
						{
							isBeforeSet=true;
							long minusval;
							
							 // The dot form is parsed as hours and minutes, as in the first pass;
							 // without a dot the float product gives milliseconds, e.g. 1.0
							 // becomes 3,600,000.
							 if(BeforeHrs.contains("."))
								{
								String[] temphrs = BeforeHrs.split("\\.");
								 minusval =  (((long) Float.parseFloat(temphrs[0]))*(60*60*1000)) + (((long) Float.parseFloat(temphrs[1]))*(60*1000));
								 
								}
							 else
								{
								 float inmin = bhrs*60;
								 float inseconds = inmin*60;
								 float inmills = inseconds*1000;
								  minusval= (long) inmills;
								}
							
							
							 Intent intent = new Intent(getApplicationContext(), OneTimeReceiver.class);  
							intent.putExtra("name", notiDescription);
							intent.putExtra("value", z);
							intent.putExtra("islast", islast);
							
							 // Intents for the same receiver that differ only in extras count as
							 // equal, so the request code z keeps each alarm separate. Reusing a z
							 // replaces that alarm's extras through FLAG_UPDATE_CURRENT.
							 PendingIntent pendingIntent = PendingIntent.getBroadcast(this,z,intent,PendingIntent.FLAG_UPDATE_CURRENT);  
							 AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
							 alarmManager.set(AlarmManager.RTC_WAKEUP,notizerotime-minusval,pendingIntent);
							
							 
							 values = new ContentValues();  
				    			
				    			values.put(Events.DTSTART, notizerotime-minusval);
				    			// 3000*20 is 60,000 ms, so each calendar event lasts one minute
				    			// from the alarm time.
				    			values.put(Events.DTEND, notizerotime-minusval+(3000*20));
				    			values.put(Events.TITLE,GlobalData.Global_clientname);
				    			values.put(Events.DESCRIPTION, notiDescription);
				    			values.put(Events. CALENDAR_ID, calID);
				    			
				    			// Every event is tagged with this fixed time zone, whatever the
				    			// device's zone is.
				    			values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles");
				    			
				    			ContentResolver cr = getApplicationContext().getContentResolver();
				    			// Build.VERSION.SDK is the API level as a string. From FROYO
				    			// (level 8) on, events go to the com.android.calendar authority;
				    			// below it, to the older calendar authority.
				    			if (Integer.parseInt(Build.VERSION.SDK)>= Build.VERSION_CODES.FROYO)
				    			{
				    				eventUri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
				    			}
				    			else
				    			{
				    				eventUri = cr.insert(Uri.parse("content://calendar/events"), values);
				    			}
				    			System.out.println("before alaram succesully"+z);	 
							if (eventUri!=null)
				    		 {
				    			 // The last path segment of the returned URI is the new event's
				    			 // id; a null URI adds nothing, so calids can have fewer ids than
				    			 // alarms.
				    			 idarrayList.add(eventUri.getLastPathSegment());
				    		}
						
						}
						if(afthrs > 0)
						{
							// Advancing z here gives the after alarm its own request code, so it
							// doesn't overwrite the before alarm set just above for the same row.
							if(isBeforeSet)
							{
								z=z+1;
							}
							long addval;
							
							 if(AfterHrs.contains("."))
								{
								String[] temphrs = AfterHrs.split("\\.");
								 addval =  (((long) Float.parseFloat(temphrs[0]))*(60*60*1000)) + (((long) Float.parseFloat(temphrs[1]))*(60*1000));
								 
								}
							 else
								{
								 float inmin = afthrs*60;
								 float inseconds = inmin*60;
								 float inmills = inseconds*1000;
								  addval= (long) inmills;
								}
							
							 Intent intent = new Intent(getApplicationContext(), OneTimeReceiver.class);  
							intent.putExtra("name", notiDescription);
							intent.putExtra("value", z);
							intent.putExtra("islast", islast);
							
							 PendingIntent pendingIntent = PendingIntent.getBroadcast(this,z,intent,PendingIntent.FLAG_UPDATE_CURRENT);  
							 AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
							 alarmManager.set(AlarmManager.RTC_WAKEUP,notizerotime+addval,pendingIntent);
							
							 
							 values = new ContentValues();  
				    			
				    			values.put(Events.DTSTART, notizerotime+addval);
				    			values.put(Events.DTEND, notizerotime+addval+(3000*20));
				    			values.put(Events.TITLE,GlobalData.Global_clientname);
				    			values.put(Events.DESCRIPTION, notiDescription);
				    			values.put(Events. CALENDAR_ID, calID);
				    			
				    			values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles");
				    			
				    			ContentResolver cr = getApplicationContext().getContentResolver();
				    			if (Integer.parseInt(Build.VERSION.SDK)>= Build.VERSION_CODES.FROYO)
				    			{
				    				eventUri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
				    			}
				    			else
				    			{
				    				eventUri = cr.insert(Uri.parse("content://calendar/events"), values);
				    			}
				    			System.out.println("after alaram succesully"+z);	 
							if (eventUri!=null)
				    		 {
				    			 idarrayList.add(eventUri.getLastPathSegment());
				    		}
							
						}
							
						}
						else
						{
							
							String[] temptime = procspecifictime.split("\\:");
							int bdays;
							// Whole days come from truncated hours as in the first pass: bhrs 24
							// gives -1, afthrs 47 gives 1.
							if(bhrs > 0)
							{
								bdays = (int) (bhrs/24);
								bdays = -bdays;
							}
							else 
							{
								 bdays=(int) (afthrs/24);
							}
							
							
							
								System.out.println(bdays+"before day conversions");
								// Starting from now and setting date, month and year keeps the
								// current milliseconds; SECOND is cleared below, but MILLISECOND
								// is not.
								Calendar calender = Calendar.getInstance();
								calender.set(Calendar.DATE,procday);  
								 calender.set(Calendar.MONTH,procmonth);
								 calender.set(Calendar.YEAR,procyear);

								 // add() rolls across month and year ends, so 1 March with bdays
								 // -1 gives the last day of February.
								 calender.add(Calendar.DATE,bdays);  
								 calender.set(Calendar.HOUR_OF_DAY, Integer.parseInt(temptime[0]));          
								 calender.set(Calendar.MINUTE, Integer.parseInt(temptime[1]));  
								 calender.set(Calendar.SECOND, 0);
								 
								 System.out.println("notification curren time-"+calender.getTime());
								 
								 
								Intent intent = new Intent(getApplicationContext(), OneTimeReceiver.class);
								intent.putExtra("name", notiDescription);
									intent.putExtra("value", z);
									intent.putExtra("islast", islast);
								 PendingIntent pendingIntent = PendingIntent.getBroadcast(this,z,intent,PendingIntent.FLAG_UPDATE_CURRENT);  
								 AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE); 
								 alarmManager.set(AlarmManager.RTC_WAKEUP,calender.getTimeInMillis(),pendingIntent);
								
								 
								  values = new ContentValues();  
					    			
					    			values.put(Events.DTSTART, calender.getTimeInMillis());
					    			values.put(Events.DTEND, calender.getTimeInMillis()+(3000*20));
					    			values.put(Events.TITLE,GlobalData.Global_clientname);
					    			values.put(Events.DESCRIPTION, notiDescription);
					    			values.put(Events. CALENDAR_ID, calID);
					    			
					    			
					    			values.put(Events.EVENT_TIMEZONE, "America/Los_Angeles");
					    			
					    			ContentResolver cr = getApplicationContext().getContentResolver();
					    			if (Integer.parseInt(Build.VERSION.SDK)>= Build.VERSION_CODES.FROYO)
					    			{
					    				eventUri = cr.insert(Uri.parse("content://com.android.calendar/events"), values);
					    			}
					    			else
					    			{
					    				eventUri = cr.insert(Uri.parse("content://calendar/events"), values);
					    			}
					    			System.out.println("Time alaram succesully"+z);		 
								if (eventUri!=null)
					    		 {
					    			 idarrayList.add(eventUri.getLastPathSegment());
					    		}
							
							
						}
						
						
							}while(curs.moveToNext());
						}
						curs.close();
						myDataBase.close();	
						}
					
					
					// Unlike the lookup above, this match is exact and case-sensitive after trim;
					// an unmatched label stores 0.
					int monthset = 0;
					for(int k=0;k<months.length;k++)
					{
						if(procmonthButton.getText().toString().trim().equals(months[k])) 
						{
							 monthset=k;
						}
					}
					
					 SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
					
					 SharedPreferences.Editor editor = sharedPreferences.edit();
					 
					 // The saved month is the 0-based index and the hour is the 24-hour value
					 // computed above, so readers of these keys can rebuild the same Calendar.
					 editor.putInt("year", Integer.parseInt(procyearButton.getText().toString()));
					 editor.putInt("month", monthset);
					 editor.putInt("day", Integer.parseInt(procdayButton.getText().toString()));
					 editor.putInt("hr", prochour);
					 editor.putInt("min", Integer.parseInt(minButton.getText().toString()));
					 editor.putString("procedure_name", name);
					 editor.putString("prepare_name", prparename);
					 editor.putInt("isprrocedureset", 1);
					 // Stored from the checked state alone, whether or not miralaxlayout was
					 // visible.
					 if(miralaxToggleButton.isChecked())
					 {
						 
						 editor.putInt("ismiralax", 1);
					 }
					 else
					 {
						 editor.putInt("ismiralax", 0);
					 }
					
					 // Event ids are joined with commas, e.g. ids 12 and 13 become "12,13".
					 editor.putString("calids", TextUtils.join(",", idarrayList));
					 editor.commit();
					
					 
					 
					 
					 AlertDialog alertDialog = new AlertDialog.Builder(this).create();
					 
					 // Here prparename is trimmed, so the single-space default from the
					 // fromselected path counts as empty and gets the procedure-only message.
					 if(prparename.trim().equalsIgnoreCase(""))
					 {
						 alertDialog.setMessage("You have chosen the "+name+". The "+GlobalData.Global_clientname+" app will notify you in advance of your procedure.");
							}
					 else
					 {
					 alertDialog.setMessage("You have chosen the "+prparename+". The "+GlobalData.Global_clientname+" app will notify you in advance of your prep and procedure.");
					 }
					 alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int which) {
					      
							
							
								 // Summary gets both names and notizerotime, the procedure start
								 // in epoch milliseconds; this screen finishes once it is
								 // launched.
								 Intent i = new Intent(getApplicationContext(), Summary.class).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							
					   
					   i.putExtra("procdureName", name);
			   		 	i.putExtra("PrepareName", prparename);
			   		 	i.putExtra("time", notizerotime);
			   		 	startActivity(i);
							finish();
							
					}
					   
					});
					alertDialog.show();
					
				}
				
				
			}
			
			break;
			
			
			
		}
		

	}
	
	/**
	 * Copies picker results into the button labels that the submit branch later parses.
	 */
	@Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     
	     switch (requestCode) {
	     case 3:
	      // Only RESULT_FIRST_USER counts, so a cancelled picker (RESULT_CANCELED) leaves the
	      // labels as they were.
	      if (resultCode == RESULT_FIRST_USER) {    
	       Bundle dataint = data.getExtras();
	       // The month extra must match a months entry for submit to find its index; otherwise the
	       // procedure month falls back to January.
	       procdayButton.setText(dataint.getString("day"));
	       procmonthButton.setText(dataint.getString("month"));
	       procyearButton.setText(dataint.getString("year"));
	       day = dataint.getString("day");
	       month = dataint.getString("month");
	       year = dataint.getString("year");
	        
	      }
	      break;
	     case 4:
	      if (resultCode == RESULT_FIRST_USER) {
	    	  String mintext;
	         Bundle dataint = data.getExtras(); 
	         hour = dataint.getInt("hour");
	         minutes = dataint.getInt("min"); 
	         // am is kept in a field because the hour label holds only the 12-hour value; submit
	         // adds 12 when am is non-zero.
	         am = dataint.getInt("am");
	         
	         System.out.println("ampn slected"+am);
	         
	         if(am==0)
	         ampmtextView.setText("AM");
	         else
	         ampmtextView.setText("PM");   
	         // Pads single digits: 5 becomes "05", which Integer.parseInt reads back as 5 at
	         // submit.
	         if(minutes<=9)
	        	 mintext="0"+minutes;
	         else
	        	 mintext=Integer.toString(minutes);
	          
	         hourButton.setText(Integer.toString(dataint.getInt("hour")));
	         minButton.setText(mintext);        
	         
	      }
	      break; 
	  
	     
	     }
	 }
	/**
	 * Narrows a long to int only when the value fits: 2,147,483,647 passes, while 3,000,000,000
	 * throws IllegalArgumentException instead of wrapping to a negative number.
	 */
	public static int safeLongToInt(long l) {
		
	    if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
	        throw new IllegalArgumentException
	            (l + " cannot be cast to int without changing its value.");
	    }
	    return (int) l;
	}


	
	
}
