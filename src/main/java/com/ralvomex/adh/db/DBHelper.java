/*
 * Keeps a local SQLite copy of data fetched as JSON from web services, and fills shared GlobalData
 * arrays from it. createDataBase or openDataBase sets the static myDB that every other method
 * reads, so one of them must run first. loadDBcontents inserts the full data set into empty
 * tables. updateData sends the stored sync date, inserts or updates rows by _id, and moves that
 * date forward only when every section applies. Both hand image names to DownloadFromUrl, which
 * saves each file on its own thread. loadprocedures reads active procedures back into
 * index-aligned arrays.
 */
package com.ralvomex.adh.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvomex.adh.GlobalData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper only in form: onCreate and onUpgrade are empty, and the connection
 * comes from openOrCreateDatabase in the two open methods rather than from the helper's own
 * getters.
 */
public class DBHelper extends SQLiteOpenHelper {
   
	/**
	 * Static, so every DBHelper instance shares one connection. Closing any instance closes it for
	 * all, and it stays null until openDataBase or createDataBase runs.
	 */
	static SQLiteDatabase myDB; 
	private final Context myContext;
	
	JSONObject jObj;
	
	JSONArray physicians = null;
	
	/**
	 * These per-section arrays are fields rather than locals, so each load or update overwrites
	 * them with the section it is parsing.
	 */
	JSONArray array=null;
	JSONArray clientarray=null;
	JSONArray locationarray=null;
	JSONArray physicianarray=null;
	JSONArray procedurearray=null;
	JSONArray preparationarray=null;
	JSONArray protipdetailsarray=null;
	JSONArray instructionarray=null;
	JSONArray notificationarray=null;
	JSONObject obj=null;
	
	/**
	 * Raw text of each section of the first JSON object; every load or update reassigns these
	 * before any section is parsed.
	 */
	String clientdata=null, Locationdata=null,Physiciandata=null,Proceduredata=null,Preparationdata=null,
	ProTipDetailsdata=null,	Instructionsdata=null,notificationsdata=null;

	public DBHelper(Context context) {
		// With version 1 and empty onCreate and onUpgrade, the helper itself never builds or
		// migrates any table.
		super(context, GlobalData.Global_dbName, null, 1);
		this.myContext = context;
		System.out.println("With in Constructor......................");

	}		
	
    /**
     * Opens or creates the file named by GlobalData.Global_dbName but creates no tables, so later
     * queries only work on tables already present in that file.
     */
    public void openDataBase() throws IOException{    	
    	myDB = this.myContext.openOrCreateDatabase(GlobalData.Global_dbName, Context.MODE_PRIVATE, null);
    }
    public void createDataBase() throws IOException{
    	
    		// Opens the database by this literal name. Each CREATE TABLE IF NOT EXISTS then leaves
    		// an existing table and its rows as they are, so repeated calls keep stored data.
    		myDB = this.myContext.openOrCreateDatabase("demo_adhDbinnew", Context.MODE_PRIVATE, null);
    		
    		// Every table except tblaudio and tbltempnoti takes _id from the server instead of
    		// generating it, which lets updateData match incoming records to rows. Time columns
    		// receive milliseconds from Date.getTime().
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tblClientDetails (_id INTEGER PRIMARY KEY ,ClientName VARCHAR,AddressStreet1 VARCHAR,AddressStreet2 VARCHAR,City VARCHAR,State VARCHAR, ZipCode VARCHAR, Phone VARCHAR,Fax VARCHAR, ImageName VARCHAR, UpdatedDateTime DATETIME,ClientUrl VARCHAR,IsActive INTEGER,Disclaimer VARCHAR,LastUpdateDateTime DATETIME);");
    	    myDB.execSQL("CREATE TABLE IF NOT EXISTS tbllocation (_id INTEGER PRIMARY KEY,LocationName VARCHAR, AddressStreet1 VARCHAR,AddressStreet2 VARCHAR,City VARCHAR,State VARCHAR,ZipCode VARCHAR,Phone VARCHAR,Fax VARCHAR,Latitude VARCHAR,Longitude VARCHAR,LocationIsCenterOrOffice VARCHAR,ImageName VARCHAR,PhysicianName VARCHAR,UpdatedDateTime DATETIME,IsActive INTEGER);");
        	myDB.execSQL("CREATE TABLE IF NOT EXISTS tblPhysicians (_id INTEGER PRIMARY KEY , FirstName VARCHAR,MiddleName VARCHAR,LastName VARCHAR,AddressStreet1 VARCHAR,AddressStreet2 VARCHAR,City VARCHAR,State VARCHAR,ZipCode VARCHAR ,Phone VARCHAR , Fax VARCHAR,Expertise VARCHAR,Qualifications VARCHAR,ImageName VARCHAR,IsActive INTEGER,UpdatedDateTime DATETIME,LocationName VARCHAR);");
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tblProcedures (_id INTEGER PRIMARY KEY ,ProcedureName VARCHAR,Description TEXT,ImageName VARCHAR,ScheduleHrs VARCHAR,Medication VARCHAR,TipsInfo VARCHAR,Magnasium_list VARCHAR,Preparation_Video_Info_URL VARCHAR,TipsDescription TEXT,TipsImage VARCHAR,PreparationType VARCHAR,VideoInfoURL VARCHAR,Summary VARCHAR,UpdatedDateTime DATETIME,IsActive INTEGER);");
    		// SQLite enforces FOREIGN KEY clauses only when foreign key support is switched on for
    		// the connection, and nothing in this class switches it on.
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tblPreparations (_id INTEGER PRIMARY KEY ,PreparationName VARCHAR,Description TEXT,ProcedureID INTEGER,UpdatedDateTime DATETIME,Medication VARCHAR,IsActive INTEGER,FOREIGN KEY (ProcedureID) REFERENCES tblProcedures(_id));");
    		myDB.execSQL("CREATE TABLE IF NOT EXISTS tblProcedureTipsDetails (_id INTEGER PRIMARY KEY , Description TEXT,Images VARCHAR,ProcedureID INTEGER,UpdatedDateTime DATETIME,FOREIGN KEY (ProcedureID) REFERENCES tblProcedures(_id));");
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tblInstructions (_id INTEGER PRIMARY KEY ,Description TEXT,Image VARCHAR(45),PreparationID INTEGER,UpdatedDateTime DATETIME,FOREIGN KEY (PreparationID) REFERENCES tblPreparations(_id));");
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tblnotification(_id INTEGER PRIMARY KEY ,Description TEXT,BeforeHrs VARCHAR,AfterHrs VARCHAR,SpecificTime VARCHAR,isTimeflag VARCHAR, PreparationID INTEGER,PreparationName VARCHAR,ProcedureName VARCHAR, UpdatedDateTime DATETIME,IsActive INTEGER);");
    		// Only these two tables generate their own _id, and nothing in this class writes to
    		// them.
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tblaudio(_id INTEGER PRIMARY KEY AUTOINCREMENT,filename VARCHAR,displayname VARCHAR, datefeild VARCHAR);");
    		myDB.execSQL("CREATE  TABLE IF NOT EXISTS tbltempnoti(_id INTEGER PRIMARY KEY AUTOINCREMENT,procid VARCHAR,timeinmilli VARCHAR);");
    } 
    @Override
	public synchronized void close() {
	    // myDB is still null if neither open method ran; the check skips it in that case before
	    // the helper's own close.
	    if(myDB != null)
		    myDB.close();
	    super.close();
	}
    
	/**
	 * Left empty: tables come only from createDataBase, so a database reached through the helper's
	 * getters would have none.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}
	/**
	 * With the version fixed at 1 this never runs. IF NOT EXISTS in createDataBase adds no columns
	 * to tables that already exist.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	/**
	 * Fetches one image by name from the image service into the download directory, writing it
	 * only if the target path stays inside that directory.
	 */
	public void DownloadFromUrl(final String fileName){
		 
		 // Each call starts its own thread, so the caller returns before the file exists, several
		 // downloads run in no set order, and failures are never reported back.
		 new Thread(new Runnable() {
    	        public void run() {
    	    		
    	    		try {
    	    			// Spaces are encoded only for the URL; the file keeps the name as passed.
    	    			// "my pic.png" is fetched as my%20pic.png and saved as "my pic.png".
    	    			// loadDBcontents passes names that already hold %20, so those files are
    	    			// saved with %20 in the name.
    	    			String fname=fileName.replaceAll(" ", "%20");
    	    			URL url = new URL(GlobalData.Global_webServiceImageURL+fname);
    	    			File imageDirectory = new File(GlobalData.Global_imgDownloadDir);
    					// have the object build the directory structure, if needed.
    					if(!imageDirectory.isDirectory())
    						imageDirectory.mkdirs();
    	    			// The containment check runs before any network access, so a name that
    	    			// resolves outside the directory, such as one with ../, ends the thread
    	    			// without a request.
    	    			File file = new File(imageDirectory,fileName);
    	    			if(!isInsideDirectory(imageDirectory, file))
    	    				return;
    	    			// MalformedURLException and connection failures are IOExceptions, so they
    	    			// end the thread silently through the empty catch.
    	    			URLConnection ucon = url.openConnection();
    	    			InputStream is = ucon.getInputStream();
    	    			BufferedInputStream bis = new BufferedInputStream(is);
    	    			// The whole response is buffered in memory, starting at 50 bytes and
    	    			// growing. The file is opened only after the read completes, so a failed
    	    			// read leaves no file behind.
    	    			ByteArrayBuffer baf = new ByteArrayBuffer(50);
    	    			int current = 0;
    	    			try {
    	    			// Reads one byte per call; the BufferedInputStream keeps this from
    	    			// becoming one socket read per byte.
    	    			while ((current = bis.read()) != -1) {
    	    				baf.append((byte) current);
    	    			}
    	    			} finally { bis.close(); }
    	    			// FileOutputStream replaces any earlier file of the same name, so
    	    			// downloading an image again overwrites it.
    	    			FileOutputStream fos = new FileOutputStream(file);
    	    			try {
    	    			fos.write(baf.toByteArray());
    	    			} finally {
    	    			fos.close();
    	    			}
    	    			System.out.println("image saved---"+fileName);
    	    			
    	    		} catch (IOException e) {}

    	        }
    	    }).start();

	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The appended separator stops
	 * a sibling with a shared prefix from passing: with base /data/img, /data/img/a.png is inside,
	 * but /data/images/a.png is not, because /data/img/ is not its prefix.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath();
		if(!base.endsWith(File.separator))
			base = base + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/**
	 * Reads the full feed on the calling thread, takes the first object of the top-level array and
	 * inserts each section in turn. Every row is a plain INSERT with the server id as _id. Over
	 * existing rows, execSQL throws SQLException, which no section catch handles, so the outer
	 * catch ends the load at that row.
	 */
	public void loadDBcontents(){
	 
		// One timestamp serves the whole load, so every row written here gets the same
		// UpdatedDateTime in milliseconds.
		Date date = new Date();
		try {
					
			URL url = new URL(GlobalData.Global_webServiceLoadURL); 
	               
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			StringBuilder str = new StringBuilder();
			String line = null;
			// readLine drops line breaks, so the response is joined into one line before parsing.
			while((line = reader.readLine()) != null)
			{
				str.append(line);
			}
			reader.close();
			con.disconnect();
			
			try{
			
				String newstr = str.toString().replaceAll("'","''");
				 System.out.println(newstr);
				 
				 // Only index 0 of the array is used; any later objects are ignored. Values reach
				 // SQL only as bound parameters, so quotes in them need no escaping there.
				 array = new JSONArray(str.toString());

					// If parsing fails, obj is cleared, so the getString calls below throw and the
					// outer catch ends the load.
					obj=array.getJSONObject(0);

				}catch (JSONException e) {
					obj=null;
				}

				// Each section is read as text whether the server sends a nested array or a string
				// holding JSON, and each but ProTipDetails and Instructions is parsed again below. A
				// missing key throws here, outside the section tries, so the load stops before any
				// row is written.
				clientdata=obj.getString("Client");
				Locationdata=obj.getString("Location");
				Physiciandata=obj.getString("Physician");
				Proceduredata=obj.getString("Procedure");
				Preparationdata=obj.getString("Preparation");
				ProTipDetailsdata=obj.getString("ProTipDetails");
				Instructionsdata=obj.getString("Instructions");
				notificationsdata=obj.getString("Notifications");
				

				// Each section has its own try. A bad record stops that section at that record,
				// the rows already inserted stay, and the next section still runs. Nothing is
				// wrapped in a transaction.
				try{
					
						clientarray=new JSONArray(clientdata);
						
						for (int i = 0; i < clientarray.length(); i++) {
			                JSONObject c = clientarray.getJSONObject(i);

			                // The client row always gets _id 1, which is the row updateData reads
			                // and writes. A second record in this array would reuse _id 1 and make
			                // its insert throw.
			                String ClientID="1";
			                String ClientName= c.getString("ClientName");
			                String AddressStreet1= c.getString("AddressStreet1");
			                String AddressStreet2 = c.getString("AddressStreet2");
			                String City = c.getString("City");
			                String State = c.getString("State");
			                String ZipCode = c.getString("ZipCode");
			                String Phone = c.getString("Phone");
			                String Fax = c.getString("Fax");
			                String ImageName = c.getString("ImagePath");
			                // Spaces become %20 before storing, so the stored name already carries
			                // the URL encoding.
			                ImageName=ImageName.replaceAll(" ", "%20");
			                String clienturl = c.getString("Client_URL");
			                String IsActive = c.getString("IsActive");
			                String Disclaimer=c.getString("Disclaimer");
			                  
			               // UpdatedDateTime on this row is the sync stamp that updateData turns
			               // into its date parameter, so after a full load the first update asks
			               // for changes since this load began.
			               myDB.execSQL("INSERT INTO tblClientDetails(_id,ClientName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,ImageName,UpdatedDateTime,ClientUrl,Disclaimer,LastUpdateDateTime,IsActive) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
			            		   new Object[]{ClientID,ClientName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,ImageName,date.getTime(),clienturl,Disclaimer,date.getTime(),IsActive});
			               System.out.println("Client Inserted successfully");
						}}
						catch(JSONException e){
							e.printStackTrace();
						}
					try{	
						locationarray=new JSONArray(Locationdata);
						
						for (int i = 0; i < locationarray.length(); i++) {
			                JSONObject c = locationarray.getJSONObject(i);

			                // The server id becomes the row _id, so updateData can later find this
			                // location by it.
			                String LocationID = c.getString("LocationID");
			                String LocationName= c.getString("LocationName");
			                String AddressStreet1= c.getString("AddressStreet1");
			                String AddressStreet2 = c.getString("AddressStreet2");
			                String City = c.getString("City");
			                String State = c.getString("State");
			                String ZipCode = c.getString("ZipCode");
			                String Phone = c.getString("Phone");
			                String Fax = c.getString("Fax");
			                String Latitude = c.getString("Latitude");
			                String Longitude = c.getString("Longitude");
			                  
			                 String LocationIsCenterOrOffice = c.getString("LocationIsCenterOrOffice");
			                 String ImageName = c.getString("ImageName");
			                 ImageName=ImageName.replaceAll(" ", "%20");
			                  String IsActive = c.getString("IsActive");
			                  String PhysicianName= c.getString("PhysicianName");
			               
			               myDB.execSQL("INSERT INTO tbllocation(_id, LocationName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Latitude,Longitude,LocationIsCenterOrOffice,ImageName,UpdatedDateTime,IsActive,PhysicianName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
			            		   new Object[]{LocationID,LocationName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Latitude,Longitude,LocationIsCenterOrOffice,ImageName,date.getTime(),IsActive,PhysicianName});
			               
			              System.out.println("Loction inserted successfully");
			              // The download starts only after the insert succeeds, one background
			              // thread per image.
			              DownloadFromUrl(ImageName);
						   
						}}
						catch(JSONException e){
							e.printStackTrace();
						}
					
					try{
						physicianarray=new JSONArray(Physiciandata);
						
						for (int i = 0; i < physicianarray.length(); i++) {
			                JSONObject c = physicianarray.getJSONObject(i);

			                String PhysicianID = c.getString("PhysicianID");
			                String FirstName= c.getString("FirstName");
			                String MiddleName= c.getString("MiddleName");
			                String LastName = c.getString("LastName");
			                String AddressStreet1= c.getString("AddressStreet1");
			                String AddressStreet2 = c.getString("AddressStreet2");
			                String City = c.getString("City");
			                String State = c.getString("State");
			                String ZipCode = c.getString("ZipCode");
			                String Phone = c.getString("Phone");
			                String Fax = c.getString("Fax");
			                String Expertise = c.getString("Expertise");
			                String Qualifications = c.getString("Qualifications");
			                  
			                 String ImageName = c.getString("ImageName");
			                 ImageName=ImageName.replaceAll(" ", "%20");
			                 String LocationName =c.getString("LocationName");
			                  String IsActive = c.getString("IsActive");
			               
			               myDB.execSQL("INSERT INTO tblPhysicians(_id, FirstName,MiddleName,LastName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Expertise,Qualifications,ImageName,IsActive,LocationName,UpdatedDateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
			            		   new Object[]{PhysicianID,FirstName,MiddleName,LastName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Expertise,Qualifications,ImageName,IsActive,LocationName,date.getTime()});
			               
			               DownloadFromUrl(ImageName);
			              System.out.println("physician inserted successfully");
						   
						}}
						catch(JSONException e){
							e.printStackTrace();
						}
					
					try{
						procedurearray=new JSONArray(Proceduredata);
						
						for (int i = 0; i < procedurearray.length(); i++) {
			                JSONObject c = procedurearray.getJSONObject(i);

			                String ProcedureID = c.getString("ProcedureID");
			                String ProcedureName= c.getString("ProcedureName");
			                String Description= c.getString("Description");
			                
			                String ImageName = c.getString("ImageName");
			                ImageName=ImageName.replaceAll(" ", "%20");
			                String ScheduleHrs = c.getString("ScheduleHrs");
			               String IsActive = c.getString("IsActive");
			               
			               String TipsInfo = c.getString("TipsInfo");
			               
			               String TipsDescription = c.getString("TipsDescription");
			               TipsDescription = TipsDescription.replaceAll("'","\\'");
			               String TipsImage = c.getString("TipsImage");
			               // Encoding happens before the split below, so the kept first name
			               // already has %20 in place of spaces.
			               TipsImage=TipsImage.replaceAll(" ", "%20");
			               String Preparation_Video_Info_URL = c.getString("Preparation_Video_Info_URL");
			               String Magnasium_list = c.getString("Magnasium_list");
			               String Medication = c.getString("Medication");
			               String Summary=c.getString("Summary");

			               // keep only the first image of a '|' separated list
			            	   if(TipsImage.contains("|"))
			            	   {
				            		   // split takes a regex, so the pipe is escaped.
				            		   // "a.png|b.png" keeps "a.png".
				            		   TipsImage=TipsImage.split("\\|")[0];
			            	   }
			                 String PreparationType = c.getString("PreparationType");
				               String Video_Info_URL = c.getString("Video_Info_URL");
			              
			               myDB.execSQL("INSERT INTO tblProcedures(_id,ProcedureName,Description,ImageName,ScheduleHrs,TipsInfo,TipsDescription,TipsImage,PreparationType,IsActive,VideoInfoURL,Preparation_Video_Info_URL,Magnasium_list,Medication,Summary,UpdatedDateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
			            		   new Object[]{ProcedureID,ProcedureName,Description,ImageName,ScheduleHrs,TipsInfo,TipsDescription,TipsImage,PreparationType,IsActive,Video_Info_URL,Preparation_Video_Info_URL,Magnasium_list,Medication,Summary,date.getTime()});
			              System.out.println("Procedure inserted successfully");
			              
			               // Both the procedure image and the first tip image are downloaded;
			               // later names in a piped list never are.
			               DownloadFromUrl(ImageName);
						   DownloadFromUrl(TipsImage);
						   
						}}
						catch(JSONException e){
							e.printStackTrace();
						}	
					
					try{
						notificationarray=new JSONArray(notificationsdata);
						
						for (int i = 0; i < notificationarray.length(); i++) {
			                JSONObject c = notificationarray.getJSONObject(i);

			                String NotificationID = c.getString("NotificationID");
			                String Description= c.getString("Description");
			                String BeforeHrs= c.getString("BeforeHrs");
			                String AfterHrs = c.getString("AfterHrs");
			                String PreparationName= c.getString("PreparationName");
			                
			                String ProcedureName  = c.getString("ProcedureName");
			                  
			                 String IsActive = c.getString("IsActive");
			                 // The keys cross over: NotificationTime fills the SpecificTime column
			                 // and SpecificTime fills isTimeflag. Blank values fall back to "0"
			                 // and "00:00", in updateData too.
			                 String SpecificTime= c.getString("NotificationTime");
			                 String isTimeflag= c.getString("SpecificTime");
			                 
			                 // trim() makes an all-space value count as blank, so "  " becomes "0"
			                 // just like "".
			                 if(isTimeflag.trim().equalsIgnoreCase(""))
			                 {
			                	 isTimeflag="0";
			                 }
			                
			                 if(SpecificTime.trim().equalsIgnoreCase(""))
			                 {
			                	 SpecificTime="00:00";
			                     
			                 }
			               
			               // SpecificTime and isTimeflag carry the crossed values described above.
			               // PreparationID in tblnotification is not written here.
			               myDB.execSQL("INSERT INTO tblnotification(_id,Description,BeforeHrs,AfterHrs,PreparationName,ProcedureName,IsActive,SpecificTime ,isTimeflag ,UpdatedDateTime) VALUES(?,?,?,?,?,?,?,?,?,?);",
			            		   new Object[]{NotificationID,Description,BeforeHrs,AfterHrs,PreparationName,ProcedureName,IsActive,SpecificTime,isTimeflag,date.getTime()});
			              System.out.println("notification inserted successfully");
						   
						}}
						catch(JSONException e){
							e.printStackTrace();
						}
					
					try{
						preparationarray=new JSONArray(Preparationdata);
						
						for (int i = 0; i < preparationarray.length(); i++) {
			                JSONObject c = preparationarray.getJSONObject(i);

			                String PreparationID = c.getString("PreparationID");
			                String PreparationName= c.getString("PreparationName");
			                
			               String Description = c.getString("Description");
			                
			                  String IsActive = c.getString("IsActive");
			                  String Medication = c.getString("Medication");
			               
			               // Only these six columns are written; ProcedureID stays NULL for rows
			               // made here.
			               myDB.execSQL("INSERT INTO tblPreparations(_id,PreparationName,Description,IsActive,Medication,UpdatedDateTime) VALUES(?,?,?,?,?,?);",
			            		   new Object[]{PreparationID,PreparationName,Description,IsActive,Medication,date.getTime()});
			               System.out.println("Preparation inserted successfully");
						   
						}}
						catch(JSONException e){
							e.printStackTrace();
						}
		
		 } catch(Exception ex)	{
             // Reached by what the section tries let through: a missing top-level key, a null obj
             // after a parse failure, network errors, and SQLException from a duplicate _id.
             ex.printStackTrace();
		}
	}
    
	//setting child and group details
	public void  loadprocedures(){
		// Only active rows are read, in whatever order SQLite returns them, since there is no
		// ORDER BY. Every array built below follows that order, so index i means the same
		// procedure in each. myDB must already be open.
		Cursor c=myDB.rawQuery("select _id,ProcedureName ,Description,ImageName ,ScheduleHrs ,TipsInfo ,TipsDescription ,TipsImage ,PreparationType from tblProcedures where IsActive='1'", null);
		
		// On an empty result nothing is assigned, so the GlobalData arrays keep their earlier
		// values.
		if(c.moveToFirst())
		{
			// These lists grow in step, one entry per cursor row.
			ArrayList < String> ProcedureNameArrayList = new ArrayList <String>();
			ArrayList < String> procedureinfoArrayList = new ArrayList <String>();
			ArrayList < String> imagedArrayList = new ArrayList <String>();
			ArrayList < String> tipsinfoArrayList = new ArrayList <String>();
			ArrayList < String> tipsdesArrayList = new ArrayList <String>();
			ArrayList < String> tipsimageArrayList = new ArrayList <String>();
			ArrayList < String> prepare_typeArrayList = new ArrayList <String>();
			
			String ProcedureName;
		 	String Description;
		 	String ImageName; 
		 	String TipsInfo;
		 	String TipsDescription; 
		 	String TipsImage;
		 	String PreparationType;
			
			int counter=0;
			
			// One row per procedure. Each row points at one of the two shared label arrays below
			// rather than a copy, so changing an entry through one row changes it for every row
			// using that array.
			String [][] sArray = new String[c.getCount()][];
			// A procedure with tips text gets three child labels; one without gets two.
			String[] istip= {"Information" , "Tips for colon cleansing", "Preparation"}; 
			
			String[] isnottip= {"Information" , "Preparation"}; 


			do 
			{
				int proc_name_index=c.getColumnIndex("ProcedureName");
               ProcedureName = c.getString(proc_name_index);
				
				int des_index=c.getColumnIndex("Description");
				Description  = c.getString(des_index);
				
				int img_index=c.getColumnIndex("ImageName");
				ImageName = c.getString(img_index);
				
				int tip_info_index=c.getColumnIndex("TipsInfo");
				TipsInfo = c.getString(tip_info_index);
				
				int tip_des_index=c.getColumnIndex("TipsDescription");
				TipsDescription = c.getString(tip_des_index);
				
				int tip_image_index=c.getColumnIndex("TipsImage");
				TipsImage = c.getString(tip_image_index);
				
				int prepare_type_index=c.getColumnIndex("PreparationType");
				PreparationType = c.getString(prepare_type_index);
				
				// TipsInfo that is empty or only spaces, e.g. "  ", selects isnottip; any other
				// text selects istip.
				if(TipsInfo.trim().equalsIgnoreCase("")|| TipsInfo.equalsIgnoreCase(null) )
				{ 
					sArray[counter]=isnottip;
					
				}
				else
				{
					sArray[counter]=istip;
				}	
				
				//adding to the respective arrays
				
				ProcedureNameArrayList.add(ProcedureName);			
				procedureinfoArrayList.add(Description);
				imagedArrayList.add(ImageName);
				tipsinfoArrayList.add(TipsInfo);
				tipsdesArrayList.add(TipsDescription);
				tipsimageArrayList.add(TipsImage);
				prepare_typeArrayList.add(PreparationType);
		          
				// Ends equal to c.getCount(), so every row of sArray is filled.
				counter++; 
				
			}while(c.moveToNext());
			
			//converting arraylist to normal arrays
		
			GlobalData.procedureName = ProcedureNameArrayList.toArray(new String[ProcedureNameArrayList.size()]);
			
			// Each sized toArray call yields a String[] of exactly the cursor count, matching
			// sArray.
			GlobalData.procedureinfo = procedureinfoArrayList.toArray(new String[procedureinfoArrayList.size()]);
			
			GlobalData.procimage=imagedArrayList.toArray(new String[imagedArrayList.size()]);
			
			// childs holds each procedure's label set, in the same order as procedureName.
			GlobalData.childs=sArray;
			
		GlobalData.tipsdes=tipsdesArrayList.toArray(new String[tipsdesArrayList.size()]);
		
		GlobalData.tipsinfo=tipsinfoArrayList.toArray(new String[tipsinfoArrayList.size()]);
		
		GlobalData.tipsimage=tipsimageArrayList.toArray(new String[tipsimageArrayList.size()]);

		GlobalData.prepare_type=prepare_typeArrayList.toArray(new String[prepare_typeArrayList.size()]);
			
		}		
		// Closed on both paths, after the arrays are published.
		c.close();
		
		}
	
	/**
	 * Asks the update service for changes since the stored sync date and applies each section as
	 * an upsert: a row whose _id exists is updated, and any other row is inserted. Unlike
	 * loadDBcontents, this can run repeatedly over a filled database.
	 */
	public void updateData() {

		// Taken before the request, so the stamp written at the end marks when this call started,
		// not when it finished.
		Date date = new Date();
		
		try {
			
			// Reads the first client row. With no row the stamp stays 0, which Calendar turns into
			// the start of the epoch in local time.
			Cursor cus=myDB.rawQuery("select UpdatedDateTime from tblClientDetails", null);
			Calendar cal = Calendar.getInstance();
			long lUpdatedDateTime=0;
			if(cus.moveToFirst()){
			
				int update_time_index=cus.getColumnIndex("UpdatedDateTime");
				lUpdatedDateTime = cus.getLong(update_time_index);
				
			}
			cus.close();
			
			cal.setTimeInMillis(lUpdatedDateTime);
			// Calendar.MONTH counts from 0, hence +1, and there is no zero padding, so 5 March
			// gives "3/5/" followed by the year. The string is appended to the URL as it is.
			String paramDate = (cal.get(Calendar.MONTH)+1) + "/" + 
					  cal.get(Calendar.DAY_OF_MONTH) + "/" + 
					  cal.get(Calendar.YEAR);
			
			URL url = new URL(GlobalData.Global_webServiceUpdateURL+paramDate); 
	        
					// The request runs on the calling thread. Any network error reaches the outer
					// catch and leaves the stamp unchanged.
					HttpURLConnection con = (HttpURLConnection) url.openConnection();
					BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
					StringBuilder str = new StringBuilder();
					String line = null;
					while((line = reader.readLine()) != null)
					{
						str.append(line);
					}
					reader.close();
					con.disconnect();
					
					System.out.println("output resoponse"+str.toString());
				
					try{
						 // As in loadDBcontents, only the first object of the array is used.
						 array = new JSONArray(str.toString());

							obj=array.getJSONObject(0);

						}catch (JSONException e) {
							// The getString calls below then throw and the outer catch ends the update.
							obj=null;
						}
						// Set false when a section fails, so the stamp stays and its changes are asked
						// for again.
						boolean applied=true;
					 
						clientdata=obj.getString("Client");
						Locationdata=obj.getString("Location");
					 	Physiciandata=obj.getString("Physician");
						Proceduredata=obj.getString("Procedure");
						Preparationdata=obj.getString("Preparation");
						ProTipDetailsdata=obj.getString("ProTipDetails");
						notificationsdata=obj.getString("Notifications");
					
						// A JSONException stops the section at that record and clears applied.
						// Rows already written stay. Because updates match on _id, records sent
						// again next time update those rows instead of duplicating them.
						try{
							
								clientarray=new JSONArray(clientdata);
								
								for (int i = 0; i < clientarray.length(); i++) {
					                JSONObject c = clientarray.getJSONObject(i);

					                String ClientID="1";
					                String ClientName= c.getString("ClientName");
					                String AddressStreet1= c.getString("AddressStreet1");
					                String AddressStreet2 = c.getString("AddressStreet2");
					                String City = c.getString("City");
					                String State = c.getString("State");
					                String ZipCode = c.getString("ZipCode");
					                String Phone = c.getString("Phone");
					                String Fax = c.getString("Fax");
					                // The image name is stored here without %20 encoding.
					                // DownloadFromUrl encodes it for the URL and saves the file
					                // under the name with spaces.
					                String ImageName = c.getString("ImagePath");
					                String clienturl = c.getString("Client_URL");
					                String IsActive = c.getString("IsActive");
					                String Disclaimer=c.getString("Disclaimer");	
					                String SyncFlag=c.getString("SyncFlag");
					                
					                // "New", in any letter case, inserts the client only when no
					                // row with _id 1 exists, and starts no download. Any other
					                // SyncFlag value updates row 1 and downloads its image.
					                if(SyncFlag.equalsIgnoreCase("New"))
					                {
						              
					                	Cursor clientcur=myDB.rawQuery("select _id from tblClientDetails where _id=1", null);
										if(!clientcur.moveToFirst())
										{
											 myDB.execSQL("INSERT INTO tblClientDetails(_id,ClientName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,ImageName,UpdatedDateTime,ClientUrl,Disclaimer,LastUpdateDateTime,IsActive) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
													 new Object[]{ClientID,ClientName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,ImageName,date.getTime(),clienturl,Disclaimer,date.getTime(),IsActive});
										       System.out.println("Client Inserted successfully");
										}
										clientcur.close();
									}
					                else
					                {
					                	 // Disclaimer, IsActive and UpdatedDateTime are not in
					                	 // this SET list, so the sync stamp on row 1 moves only at
					                	 // the end of the method.
					                	 String updCl="UPDATE  tblClientDetails set ClientName=?, AddressStreet1=?,"
					                	 		+"AddressStreet2=?,City=?,State=?,"
					                	 		+"ZipCode=?,Phone=?,Fax=?,ClientUrl=?,"
					                	 		+"ImageName=? " +
					                	 		"where _id=1";
					                			 
					               myDB.execSQL(updCl, new Object[]{ClientName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,clienturl,ImageName});
					               System.out.println("Loction Updated successfully");
					              DownloadFromUrl(ImageName);

					                }
								   
								}}
								catch(JSONException e){
									e.printStackTrace();
									applied=false;
								}
						try{	
							locationarray=new JSONArray(Locationdata);
							
							for (int i = 0; i < locationarray.length(); i++) {
				                JSONObject c = locationarray.getJSONObject(i);

				                String LocationID = c.getString("LocationID");
				                String LocationName= c.getString("LocationName");
				                String AddressStreet1= c.getString("AddressStreet1");
				                String AddressStreet2 = c.getString("AddressStreet2");
				                String City = c.getString("City");
				                String State = c.getString("State");
				                String ZipCode = c.getString("ZipCode");
				                String Phone = c.getString("Phone");
				                String Fax = c.getString("Fax");
				                String Latitude = c.getString("Latitude");
				                String Longitude = c.getString("Longitude");
				                  
				                 String LocationIsCenterOrOffice = c.getString("LocationIsCenterOrOffice");
				                 String ImageName = c.getString("ImageName");
				                
				                  String IsActive = c.getString("IsActive");
				                  String PhysicianName= c.getString("PhysicianName");
				                  
				                  // The server id is bound as text; SQLite applies the INTEGER
				                  // affinity of _id before comparing, so "12" matches row 12.
				                  Cursor locationcur=myDB.rawQuery("select _id from tbllocation where _id=?", new String[]{LocationID});
									if(!locationcur.moveToFirst())
									{
										myDB.execSQL("INSERT INTO tbllocation(_id, LocationName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Latitude,Longitude,LocationIsCenterOrOffice,ImageName,UpdatedDateTime,IsActive,PhysicianName) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
												new Object[]{LocationID,LocationName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Latitude,Longitude,LocationIsCenterOrOffice,ImageName,date.getTime(),IsActive,PhysicianName});
							               System.out.println("Loction inserted successfully");
							               DownloadFromUrl(ImageName);
									}else{
										// Unlike the client update, this one also refreshes
										// UpdatedDateTime and IsActive, so a deactivation sent by
										// the server takes effect on the row.
										String updloc="UPDATE  tbllocation set LocationName=?, AddressStreet1=?,"
												 +"AddressStreet2=?,City=?,State=?,"
												 +"ZipCode=?,Phone=?,Fax=?,Latitude=?,Longitude=?,"
												 +"LocationIsCenterOrOffice=?,ImageName=?,UpdatedDateTime=?,IsActive=?,PhysicianName=?" +
										        		 " where _id=?";
										                	
										               // LocationID comes last to fill the where _id=?
										               // placeholder after the fifteen SET values.
										               myDB.execSQL(updloc, new Object[]{LocationName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Latitude,Longitude,LocationIsCenterOrOffice,ImageName,date.getTime(),IsActive,PhysicianName,LocationID});
											               System.out.println("Loction Updated successfully");
											               DownloadFromUrl(ImageName);
									}
									locationcur.close();
							   
							}}
							catch(JSONException e){
								e.printStackTrace();
								applied=false;
							}
						
						try{
							physicianarray=new JSONArray(Physiciandata);
							
							for (int i = 0; i < physicianarray.length(); i++) {
				                JSONObject c = physicianarray.getJSONObject(i);

				                String PhysicianID = c.getString("PhysicianID");
				                String FirstName= c.getString("FirstName");
				                String MiddleName= c.getString("MiddleName");
				                String LastName = c.getString("LastName");
				                String AddressStreet1= c.getString("AddressStreet1");
				                String AddressStreet2 = c.getString("AddressStreet2");
				                String City = c.getString("City");
				                String State = c.getString("State");
				                String ZipCode = c.getString("ZipCode");
				                String Phone = c.getString("Phone");
				                String Fax = c.getString("Fax");
				                String Expertise = c.getString("Expertise");
				                String Qualifications = c.getString("Qualifications");
				               String ImageName = c.getString("ImageName");
				               String LocationName =c.getString("LocationName");
				               String IsActive = c.getString("IsActive");
				              
				               	// Same upsert as locations: IsActive and UpdatedDateTime are
				               	// refreshed, and the image is downloaded on both paths.
				               	Cursor physiciancur=myDB.rawQuery("select _id from tblPhysicians where _id=?", new String[]{PhysicianID});
								if(!physiciancur.moveToFirst())
								{
				            myDB.execSQL("INSERT INTO tblPhysicians(_id, FirstName,MiddleName,LastName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Expertise,Qualifications,ImageName,IsActive,LocationName,UpdatedDateTime) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
				            		new Object[]{PhysicianID,FirstName,MiddleName,LastName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Expertise,Qualifications,ImageName,IsActive,LocationName,date.getTime()});
				          
				              System.out.println("physicians inserted successfully");
				            DownloadFromUrl(ImageName);
								}
								else
								{
									String updphy="UPDATE  tblPhysicians set FirstName=?,MiddleName=?,LastName=?,AddressStreet1=?,"
										+"AddressStreet2=?,City=?,State=?,"
										+"ZipCode=?,Phone=?,Fax=?,Expertise=?,"
										+"Qualifications=?,ImageName=?,"+"IsActive=?,LocationName=?,UpdatedDateTime=? where _id=?";
									
									myDB.execSQL(updphy, new Object[]{FirstName,MiddleName,LastName,AddressStreet1,AddressStreet2,City,State,ZipCode,Phone,Fax,Expertise,Qualifications,ImageName,IsActive,LocationName,date.getTime(),PhysicianID});
					              
									System.out.println("Physician Updated successfully");
									DownloadFromUrl(ImageName);
								}
								physiciancur.close();
								   
							}}
							catch(JSONException e){
								e.printStackTrace();
								applied=false;
							}
						
						try{
							procedurearray=new JSONArray(Proceduredata);
							
							for (int i = 0; i < procedurearray.length(); i++) {
				                JSONObject c = procedurearray.getJSONObject(i);

				                String ProcedureID = c.getString("ProcedureID");
				                String ProcedureName= c.getString("ProcedureName");
				                String Description= c.getString("Description");
				                
				                String ImageName = c.getString("ImageName");
				                
				                String ScheduleHrs = c.getString("ScheduleHrs");
				              
				               String IsActive = c.getString("IsActive");
				               
				               String TipsInfo = c.getString("TipsInfo");
				              
				               String TipsDescription = c.getString("TipsDescription");
				               
				               String TipsImage = c.getString("TipsImage");
				               
				               String PreparationType = c.getString("PreparationType");
				               
				               String VideoInfoURL = c.getString("Video_Info_URL");
				              
				               String Preparation_Video_Info_URL = c.getString("Preparation_Video_Info_URL");
				               String Summary=c.getString("Summary");
				              
				               String Medication = c.getString("Medication");
				               String Magnasium_list = c.getString("Magnasium_list");
				               
				              	// TipsImage is stored as sent, with none of the pipe split or %20
				              	// encoding that loadDBcontents applies, and only ImageName is
				              	// downloaded.
				              	Cursor procedurecur=myDB.rawQuery("select _id from tblProcedures where _id=?", new String[]{ProcedureID});
				              	
								if(!procedurecur.moveToFirst())
								{
								
								// The column order differs from the load insert, with
								// Magnasium_list last; the value array follows this statement's
								// own order.
								myDB.execSQL("INSERT INTO tblProcedures(_id,ProcedureName,Description,ImageName,ScheduleHrs,TipsInfo,TipsDescription,TipsImage,PreparationType,IsActive,VideoInfoURL,Preparation_Video_Info_URL,Medication,Summary,UpdatedDateTime,Magnasium_list) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
										new Object[]{ProcedureID,ProcedureName,Description,ImageName,ScheduleHrs,TipsInfo,TipsDescription,TipsImage,PreparationType,IsActive,VideoInfoURL,Preparation_Video_Info_URL,Medication,Summary,date.getTime(),Magnasium_list});
				          				         
				          				          System.out.println("Procedure inserted successfully");
				          				            DownloadFromUrl(ImageName);
								}
								else
								{
									String updproc="UPDATE  tblProcedures set ProcedureName=?,Description=?,ImageName=?,ScheduleHrs=?,"
											+"TipsInfo=?,TipsDescription=?,TipsImage=?,PreparationType=?,IsActive=?,UpdatedDateTime=?,"
											+"Preparation_Video_Info_URL=?,Medication=?" +",Summary=?,VideoInfoURL=?,Magnasium_list=?" +
													" where _id=?";
									
									// ProcedureID comes last to fill the where clause; the other
									// values follow the SET list order.
									myDB.execSQL(updproc, new Object[]{ProcedureName,Description,ImageName,ScheduleHrs,TipsInfo,TipsDescription,TipsImage,PreparationType,IsActive,date.getTime(),Preparation_Video_Info_URL,Medication,Summary,VideoInfoURL,Magnasium_list,ProcedureID});
					              
									System.out.println("Procedure Updated successfully"+ProcedureID);
									DownloadFromUrl(ImageName);
								}
								procedurecur.close();
								   
							}}
							catch(JSONException e){
								e.printStackTrace();
								applied=false;
							}
						
						try{
							notificationarray=new JSONArray(notificationsdata);
							
							for (int i = 0; i < notificationarray.length(); i++) {
				                JSONObject c = notificationarray.getJSONObject(i);

				                String NotificationID = c.getString("NotificationID");
				                String Description= c.getString("Description");
				                String BeforeHrs= c.getString("BeforeHrs");
				                String AfterHrs = c.getString("AfterHrs");
				                String PreparationName= c.getString("PreparationName");
				                String ProcedureName  = c.getString("ProcedureName");
				                  
				                 String IsActive = c.getString("IsActive");
				                 String SpecificTime= c.getString("NotificationTime");
				                 String isTimeflag= c.getString("SpecificTime");
				                 if(isTimeflag.trim().equalsIgnoreCase(""))
				                	 isTimeflag="0";
				                 if(SpecificTime.trim().equalsIgnoreCase(""))
				                	 SpecificTime="00:00";
				                 
				                 // Notifications carry no image, so this section starts no
				                 // downloads.
				                 Cursor notificationcur=myDB.rawQuery("select _id from tblnotification where _id=?", new String[]{NotificationID});
									if(!notificationcur.moveToFirst())
									{
				               
				               myDB.execSQL("INSERT INTO tblnotification(_id,Description,BeforeHrs,AfterHrs,PreparationName,ProcedureName,IsActive,SpecificTime ,isTimeflag ,UpdatedDateTime) VALUES(?,?,?,?,?,?,?,?,?,?);",
				            		   new Object[]{NotificationID,Description,BeforeHrs,AfterHrs,PreparationName,ProcedureName,IsActive,SpecificTime,isTimeflag,date.getTime()});
				              
				              System.out.println("notification inserted successfully");
									}else{
										
										String updnotify="UPDATE  tblnotification set Description=?,BeforeHrs=?,AfterHrs=?,PreparationName=?,"
												+"ProcedureName=?,IsActive=?,"
												+"UpdatedDateTime=?,SpecificTime=?,isTimeflag=?" +" where _id=?";
										
										myDB.execSQL(updnotify, new Object[]{Description,BeforeHrs,AfterHrs,PreparationName,ProcedureName,IsActive,date.getTime(),SpecificTime,isTimeflag,NotificationID});
						              System.out.println("notification Updated successfully");
									}
									notificationcur.close();
							   
							}}
							catch(JSONException e){
								e.printStackTrace();
								applied=false;
							}
						
						try{
							preparationarray=new JSONArray(Preparationdata);
							
							for (int i = 0; i < preparationarray.length(); i++) {
				                JSONObject c = preparationarray.getJSONObject(i);

				                String PreparationID = c.getString("PreparationID");
				                String PreparationName= c.getString("PreparationName");
				                String Description = c.getString("Description");
				                String IsActive = c.getString("IsActive");
				                String Medication = c.getString("Medication");
				                Cursor preparecur=myDB.rawQuery("select _id from tblPreparations where _id=?", new String[]{PreparationID});
								if(!preparecur.moveToFirst())
								{
									 myDB.execSQL("INSERT INTO tblPreparations(_id,PreparationName,Description,IsActive,Medication,UpdatedDateTime) VALUES(?,?,?,?,?,?);",
											 new Object[]{PreparationID,PreparationName,Description,IsActive,Medication,date.getTime()});
									              System.out.println("prepare inserted successfully");
								}else{
									 // Like the insert, the update leaves ProcedureID untouched.
									 String updpre="UPDATE  tblPreparations set PreparationName=?,Description=?,IsActive=?,UpdatedDateTime=?,Medication=?" +" where _id=?";
										                			 
									               myDB.execSQL(updpre, new Object[]{PreparationName,Description,IsActive,date.getTime(),Medication,PreparationID});
									               System.out.println("prepare Updated successfully");
								}
								preparecur.close();
								   
							}}
							catch(JSONException e){
								e.printStackTrace();
								applied=false;
							}
						
						// The stamp moves to the start of this call only once every section is applied.
						if(applied)
						{
							// The long is joined straight into the SQL text. The next call reads
							// it back and sends only the calendar day it falls on, so changes from
							// earlier that same day are requested again.
							String updUPDATEDTIME="UPDATE  tblClientDetails set UpdatedDateTime="+date.getTime()+" where _id=1";
							myDB.execSQL(updUPDATEDTIME);
							
							System.out.println("time updated Updated successfully");
						}
			
			 }
			 catch(Exception ex)
			 {
               // Also receives SQLException from any section, which skips the stamp update, so the
               // next call asks for the same period again.
               ex.printStackTrace();
			   }
		
	}

}
