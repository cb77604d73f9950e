package com.pelbefen.esabah;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Shows the splash layout, then opens MainActivity after _splashTime ms or at the first touch,
 * whichever comes first.
 */
public class SplashActivity extends Activity{
    
    // Thread that waits before leaving the splash screen
    private Thread splashThread;

    // Sleep time Indication
    protected int _splashTime = 5000; 

    protected void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            
            // Loading the layout file
            setContentView(R.layout.activity_splash);
            
            // Create object of Splash Activity class
            final SplashActivity activity = this;
            
            // Creating a new thread to instruct the phone to sleep for sometime  
            splashThread = new Thread() {
            public void run() {                    
                try 
                {                        
                    // Waits on the thread object itself, which is the same monitor onTouchEvent
                    // notifies on splashThread.
                    synchronized(this)
                    {
                        // Wait given period of time or exit on touch 
                        wait(_splashTime);
                    }                    
                } 
                catch(InterruptedException ex) 
                {                    
                }                
                finally
                {
                    // After we are done sleeping, close the splash screen layout  
                    // and switch to the main screen, unless the screen was left (back) or
                    // replaced (rotation) meanwhile
                    if (!isFinishing() && !isDestroyed()) {
                        finish();                
                        // Intent switch to the main screen
                        Intent i = new Intent();
                        i.setClass(activity, MainActivity.class);
                        startActivity(i);
                    }
                }
                }                
            };            
            // Start the thread            
            splashThread.start();                  
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
            // Only ACTION_DOWN wakes the thread. Returning true consumes every touch.
            if(event.getAction() == MotionEvent.ACTION_DOWN) 
            {
                    synchronized(splashThread)
                    {
                            splashThread.notifyAll();
                    }
            }
            return true;
    }
}
