package unnamed;

import java.util.TimerTask;

/**
 * Timer task that holds one deferred call of an ad SDK method
 */
public final class DelayedCall extends TimerTask
{
    
    private int val1,val2,val3;
    private boolean showAd=false; 
        
    /**
     * Stores the call arguments; the mode argument is not used and the call always shows the ad
     */
    public DelayedCall(int a1,int a2,int a3,boolean mode)
    {
         val1=a1;
         val2=a2;
         val3=a3;
         // The mode argument is ignored, so the requestAd branch never runs for objects made by
         // this constructor.
         showAd=true;
    }
    
    /**
     * Execution interface
     */
    public final void run()
    {        
        // Exceptions from the ad SDK are swallowed, so a failed call leaves no trace. Errors are
        // not caught.
        try{
            if(showAd)
            {
                AdSdk.showAd(val1, val2, val3);                
            }
            else
            {
                AdSdk.requestAd(val1, val2, val3);                
            }
            return;
        }catch(Exception e)
        {
            
        }
    }

}
