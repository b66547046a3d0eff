/*
 * Holds one audio track's metadata and gives it an order and an identity: sorting compares names
 * by pinyin, while equality compares only musicID. Two static helpers turn a millisecond duration
 * into clock text and an album id into its album-art content URI.
 */
package com.jalbebex.jbsmartpro;

import android.content.ContentUris;
import android.net.Uri;

import com.jalbebex.indexlistview.pinyin.HanziToPinyin;

public class MusicInfo implements Comparable {

	/**
	 * One shared converter serves every comparison across all instances.
	 */
	public static HanziToPinyin hanzi2Pinyin = new HanziToPinyin();
    //音频ID
	private long musicID;

    public MusicInfo(long trackId) {
        musicID = trackId;
    }

	//文件名称
	private String musicName;
	//歌手
	private String musicArtist;
	//时长
	private long musicDuration;
	//所属专辑
	private long albumID;
	//文件路径
	private String filePath;
	/**
	 * Index letter that MusicListAdapter.getPositionForSection matches against section letters or
	 * digits.
	 */
	private char nameChar;

	public MusicInfo() {

	}


	public long getAlbumID() {
		return albumID;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getMusicArtist() {
		return musicArtist;
	}

	public long getMusicDuration() {
		return musicDuration;
	}

	public long getMusicID() {
		return musicID;
	}

	public String getMusicName() {
		return musicName;
	}
	
	public char getNameChar() {
		return nameChar;
	}
	public void setAlbumID(long albumID) {
		this.albumID = albumID;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setMusicArtist(String musicArtist) {
		this.musicArtist = musicArtist;
	}

	public void setMusicDuration(long musicDuration) {
		this.musicDuration = musicDuration;
	}

	public void setMusicID(long musicID) {
		this.musicID = musicID;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public void setNameChar(char c) {
		this.nameChar = c;
	}
	public static Uri getAlbumArtUri(long albumId) {
		// The id becomes the last path segment, so album 7 yields a URI ending in /7.
		return ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
	}
	
	
	public static String showTime(long time) {

		// Input is milliseconds: 3725000 gives 3725 s, hour 1, minute 2, second 5, printed
		// 01:02:05. Under an hour, 125000 gives 125 s and prints 02:05 from total minutes.
		time = (int) (time / 1000);
		int hourTime = (int)(time / 3600);
		int miniTime = (int)((time % 3600) / 60);
		int secondTime = (int)(time % 60);
		int min = (int)(time/60);
		
		 if (hourTime >= 1) 
		 {
			 return String.format("%02d:%02d:%02d", hourTime, miniTime, secondTime);
		 }else
		 {
			return String.format("%02d:%02d", min , secondTime);
		 }
	}

	@Override
	public boolean equals(Object o) {
		MusicInfo e = (MusicInfo) o;
		// Only the ID is compared; name, path and other fields are ignored.
		return e.musicID == musicID;
	}

	@Override
	public int compareTo(Object another) {

		// Spaces are stripped and case is ignored before the pinyin strings are compared, so both
		// names must be non-null.
		return hanzi2Pinyin.getStringPinYin((getMusicName().replaceAll(" ", ""))).compareToIgnoreCase(hanzi2Pinyin.getStringPinYin(((MusicInfo) another).getMusicName().replaceAll(" ", "")));
	}

}
