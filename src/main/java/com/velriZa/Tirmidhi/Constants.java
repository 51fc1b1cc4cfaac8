/*
 * Column and table names of the hadith and chapter tables, shared as string constants by queries
 * and adapter bindings.
 */
package com.velriZa.Tirmidhi;

public interface Constants { 
	   public static final String FULL_TEXT = "full_text";
	   public static final String PART_TEXT = "part_text";
	   public static final String VOLUME = "volume";
	   public static final String CHAPTER_ID = "chapter_id";
	   public static final String CHAPTER_NAME = "name";
	   public static final String FLAG = "flag";
	   public static final String HADITH_TABLE = "hadith";
	   public static final String CHAPTER_TABLE = "chapter";
	}
