/*
 * Stores a playlist of track entries in a local SQLite table named cardmusic, one row per entry
 * holding artist, title and a numeric index. setMusic replaces the whole table with a given list,
 * and getAllMusic reads every row back into new entries. Both methods open and close the database
 * they get from the helper passed in, not from this instance.
 */
package com.jalbebex.jbsmartpro;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.actions.ibluz.manager.BluzManagerData.PListEntry;

import java.util.ArrayList;
import java.util.List;

public class CardMusicDbHelper extends SQLiteOpenHelper {
	
	private final static String USENAME_DATABASE = "cardmusic.db";
	private final static int DATABASE_VERSION = 1;
	
     public CardMusicDbHelper(Context context) {
		super(context, USENAME_DATABASE, null, DATABASE_VERSION);
	}

     
    @Override  
    public void onCreate(SQLiteDatabase db) {  
    	
    	// The autoincrement id is never read back; entries are told apart only by the indexstr
    	// column, which must not be null.
    	String sql="create table cardmusic("
    	+"id INTEGER PRIMARY KEY AUTOINCREMENT, "
        +"artist varchar, "
        +"indexstr INTEGER not null, "
        +"title varchar"
        +")";  	
    	db.execSQL(sql);
    	
    }

    @Override  
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
       
    }
    
    public List<PListEntry> getAllMusic(CardMusicDbHelper helper) {// 从数据库中读取全部曲目  
    	  
       SQLiteDatabase db = helper.getReadableDatabase();  
      
       Cursor cursor = db.query("cardmusic", null,  
              null, null,null,null, null);  
       // Stays null only when the query returns no cursor; an empty table gives an empty list.
       List<PListEntry> items = null;  
       if (cursor != null) {  
    	 items =new ArrayList<PListEntry>();	  
         while (cursor.moveToNext()) {  
            PListEntry item = new PListEntry();  
            item.artist = cursor.getString(cursor.getColumnIndex("artist"));
            item.index = cursor.getInt(cursor.getColumnIndex("indexstr"));
            item.name = cursor.getString(cursor.getColumnIndex("title"));
            items.add(item);  
         }  
         cursor.close();  
       }  
      
       db.close();  
      
       return items;  
         
    }

	public void setMusic(List<PListEntry> items,CardMusicDbHelper helper){
		SQLiteDatabase db = helper.getWritableDatabase();
		// Clears every row first, so the table holds only the list passed in.
		db.execSQL("delete from cardmusic;");
		for(int i=0; i< items.size(); ++i) {
			ContentValues cv = new ContentValues();
			PListEntry ui=items.get(i);
			cv.put("artist", ui.artist);
			cv.put("indexstr", ui.index);
			cv.put("title", ui.name);
			
			// insert returns -1 on failure; the loop then stops, and rows inserted before the
			// failure stay while the rest of the list is dropped.
			if(db.insert("cardmusic", null, cv)==-1) {
			  db.close();
			  return;
			}
		}
		db.close();
	}
    
}
