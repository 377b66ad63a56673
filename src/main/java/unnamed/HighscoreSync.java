package unnamed;

    /**
     * Internet Highscore Synchronization Class
     *
     * Synchronizes Highscore records over the internet with online database.
     * Provides up/download synchronization mode.
     */
    public final class HighscoreSync
    {
    /**
     * Highscore web-service URLs. They are tried in order and the result
     * is taken from the first web-service that responds successfully.
     */
    private String[] urls = {"http://www.score-host1.example/webservices/vcn/ihandler_snake3highscore.php","http://www.score-host2.example/webservices/vcn/ihandler_snake3highscore.php","http://www.score-host3.example/webservices/vcn/ihandler_snake3highscore.php","http://www.score-host4.example/webservices/vcn/ihandler_snake3highscore.php"};
    /**
     * Holds the result of the last successful submit; empty until one succeeds, and not cleared by
     * a failed one.
     */
    private String result = "";
    /**
     * Read by submitToHost: 1 uploads, any other value downloads.
     */
    private int mode = 2;
    /**
     * Shared with each HttpPostThread; the wait loop below only wakes through notifications on
     * this object.
     */
    private final Object lock = new Object();
    
   /**
	* Constructor
	*/
    public HighscoreSync()
    {        
    }

    /**
     * Interface method
     * @return boolean - true if synchronization with one of the hosts succeeded
     */
    public final boolean submit(int m)
    {
    	mode = m;
    	boolean bResult = false;
    	for(int i=0;i<urls.length;i++)
    	{
            if(submitToHost(urls[i]))
            {
        		bResult = true;
        		// Ends the loop after the first success, so the remaining hosts are not contacted.
        		i=urls.length+1;
            }
    	}    	
    	return bResult;
    }
    
	private boolean submitToHost(String url)
	{
        String requestKind = "download";
        boolean bResult = false;
		
        // mode 1 uploads, any other mode downloads
        if (mode == 1)
            requestKind = "upload";

        HttpPostThread thr = new HttpPostThread(url,new MessageBox("requestkind",requestKind),lock);
        
        // Tests the thread state before each wait, holding lock, so a reply that came before the
        // wait is not waited for; waits again after every wake-up until the state is above 3.
        synchronized(lock)
        {
        	while(thr.getStatus()<=3)
        	{
	            //wait for the thread to finish its post data transaction
	            try{
	                lock.wait();
	            }catch(InterruptedException iex){iex.printStackTrace();}
        	}
        }
        String strResponse="";
        
        
        strResponse = thr.getResponse();
        // An empty response counts as a failure for this host.
        if(strResponse.length()>0)
        {        
            try{
                StringBuffer buffer = new StringBuffer(strResponse);
                int iResult = ResponseParser.parseCode(buffer);               
                // Only a positive code is a success; a parse exception also counts as a failure.
                if(iResult>0)
                {
                    result = ResponseParser.parseResult(buffer);
                    bResult = true;
                }
            }catch(Exception ex){
                                  bResult = false;                                                
                                }
        }
        return bResult;
	}



    // Getter methods
    /**
     * Interface method
     * @return String - synchronization result
     */
    public final String getResult()
    {
        return result;        
    }



}
