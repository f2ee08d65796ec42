/*
 * Reads the kernel's memory report and returns the free memory in bytes.
 */
package com.welrolia.server;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MemoryInfo {

	public static long getFreeMemoryInfo() {
		long freemembyte = 0;
        try{
        	FileReader fr=new FileReader("/proc/meminfo");
        	if(fr!=null){
        		  BufferedReader br = new BufferedReader(fr);
        		    if(br!=null){
        		         String s =null;
        		         while ((s = br.readLine() )!= null) {
        		        	 // A line such as "MemFree: 123456 kB" splits on the colon, is trimmed
        		        	 // to "123456 kB", and splits on the space into two parts, giving
        		        	 // 123456*1024 bytes. Any other layout leaves the result at 0.
        		        	 if(s.contains("MemFree:")){
        		        		 String [] array =  s.split(":");
        		        		 if(array!=null&&array.length==2){
        		        			 String [] freevalue = array[1].trim().split(" ");
        		        			 if(freevalue!=null&&freevalue.length==2){
        		        				 freemembyte = Long.parseLong(freevalue[0])*1024;
        		        			 }
        		        		 }
        		        	   // Stops at the first matching line whether or not it parsed.
        		        	   break;
        		        	 }
        		        	
        		         }
        		         br.close();
        		    }
        		    fr.close();
        	}
        
        }catch (IOException ecx) {
            ecx.printStackTrace();
       }
		return freemembyte;
    }


}
