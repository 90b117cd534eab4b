/*
 * Records microphone audio to an AMR-NB file, reports its peak level and plays a file back.
 * startRecord creates the recorder, stopRecord releases it, and getMaxAmplitude is only meaningful
 * in between. Playback reuses one MediaPlayer.
 */
package com.tq.base;

import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.IOException;

public class Media {

private MediaRecorder mediaRecorder = null;
	
    private MediaPlayer mediaPlayer = new MediaPlayer(); 
  
    public boolean startRecord(String strRecordFile){
    	boolean bSucc = true;
    	try
    	{
    		mediaRecorder = new MediaRecorder();
	        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	        //只用.amr格式录音
	        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
	        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	         
	        // The ".amr" suffix is added here, so playRecord needs the full name; e.g. "a/voice"
	        // records to "a/voice.amr".
	        String filename = (strRecordFile + ".amr");
	        mediaRecorder.setOutputFile(filename);
	        mediaRecorder.getMaxAmplitude();
			mediaRecorder.prepare();
	        mediaRecorder.start(); 
    	}
    	catch( Exception e)
    	{
    		 bSucc = false;
    	}
      
        return bSucc; //successful
    }
    
    public  void stopRecord(){
    	 
        if (mediaRecorder != null) 
        {
        	try
        	{
        		mediaRecorder.setOnErrorListener(null);  
                mediaRecorder.setOnInfoListener(null);  
                mediaRecorder.setPreviewDisplay(null); 
            // stop can throw, for example right after start; the exception is swallowed so release
            // and clearing still happen.
            mediaRecorder.stop();              
        	}
        	catch (Exception e) 
        	{
			}
            mediaRecorder.reset();  
            mediaRecorder.release();  
            mediaRecorder = null; 
        }         
    } 
    
    public  double getMaxAmplitude()
    {
    	double ratio = 0;
    	if( null!= mediaRecorder)
    	{
    		// Divides by 32767 to scale the peak to about 0–1; e.g. 16384 gives about 0.5.
    		ratio = (double)mediaRecorder.getMaxAmplitude() / (double)32767;
    	}
    	return ratio;
    	
    }
     
     public void playRecord(String strRecordFile)
    {
        if( mediaPlayer.isPlaying())
            mediaPlayer.stop();
         
        // reset returns the player to idle, which setDataSource requires.
        mediaPlayer.reset();
        try
        {
            mediaPlayer.setDataSource(strRecordFile);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f,1.0f);
            mediaPlayer.start();
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
