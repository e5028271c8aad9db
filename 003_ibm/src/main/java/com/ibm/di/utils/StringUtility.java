/*
 * Trims a string, or compacts it by also deleting every space character, for example " a b  c "
 * becomes "abc"; tabs are kept.
 */
package com.ibm.di.utils;

public class StringUtility {
	public StringUtility(){
		
	}
	public static String trim(String s){
		return(s.trim());
	}
	
	public static String compact(String s){
		String str=s.trim();
		String arr []=str.split(" ");
		String cmpt=arr[0];
		for(int i=1;i<arr.length;i++){
			cmpt=cmpt+arr[i];
		}
		return(cmpt);
	}
	public static void main(String[] args) {

		
	}
}
