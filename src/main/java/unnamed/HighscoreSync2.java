/*
 * Downloads highscore data from the web service on a background thread and hands it to
 * SyncManager.webService for parsing and storage. run picks one of four request plans from
 * SyncManager.syncMode and categoryMode. Each plan is a sequence of requests built by buildParams
 * and SyncManager.buildUrl, sent through fetchSecure when serviceType is 1 and through the static
 * fetch otherwise. Every accepted text response is stored in a numbered slot, and then
 * processRecords walks the shared static levelRecords and serverParams tables to fetch per-record
 * images and store them as items. Whatever happens, run ends by clearing WebService.syncing and
 * calling SyncManager.finishSync(1).
 */
package unnamed;

import java.util.Vector;

public final class HighscoreSync2 implements Runnable
{
    public static int syncState;
    public static int downloadState;
    /**
     * Decoded text of the category request. Each text field is set to "" before its request, so a
     * null response stays empty.
     */
    private String downloadText;
    private String uploadResult;
    private String sectionTextA;
    private String sectionTextB;
    /**
     * Image payloads fetched by processRecords and collected into pendingUploads.
     */
    private byte[] thumbnailBytes;
    private byte[] iconBytes;
    private byte[] bannerBytes;
    /**
     * Level identifiers that the category plan requests one by one.
     */
    public static String[] levelIds;
    public static String[] scoreIds;
    /**
     * Index 0 is read as the category for follow-up and record requests, and index 6 as the record
     * count for processRecords.
     */
    public static String[] serverParams = new String[8];
    /**
     * Per-record entries; processRecords reads element 0 of each one as a Vector of strings.
     */
    public static Vector[] levelRecords;
    private String highscoreText0;
    private String highscoreText1;
    /**
     * Rebuilt for each record that yields at least one payload, then handed to storeItems.
     */
    private Vector pendingUploads;

    public HighscoreSync2()
    {
        thumbnailBytes = null;
        bannerBytes = null;
        iconBytes = null;
    }

    /**
     * Work is strictly sequential: each request finishes, is decoded as UTF-8, checked by
     * parseResponse and stored before the next one is sent. A slow server therefore delays the
     * whole run. Any exception (from the network layer, decoding, an unparsable record count or a
     * null table) abandons the remaining requests and jumps to the catch block. That block repeats
     * the wrap-up but never schedules a retry.
     */
    public final void run()
    {
        try
        {
            // Taken when syncMode is 1 and online || !offline holds. Given the fields do not
            // change mid-run, the flag expression !uploadAllowed || online || !offline passed
            // below is therefore always true in this branch. The later syncMode 1 branches are
            // reached only with online false and offline true, where the same expression reduces
            // to !uploadAllowed.
            if(SyncManager.syncMode == 1 && (SyncManager.online || !SyncManager.offline))
            {
                // The first request asks for order id "-1" in the first section. Its text goes to
                // slot 8 and processRecords(2, ...). Order id "0" below goes to slot 7 and
                // processRecords(1, ...).
                String firstParams[] = buildParams(WebService.sectionKeys[0], "-1");
                byte firstResponse[];
                // A serviceType of 1 selects the instance fetchSecure with secureBaseUrl; any
                // other value uses the static fetch with baseUrl. Both append readPath here, and
                // prepareRequest runs before each call.
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    firstResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), firstParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    firstResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), firstParams, false), "");
                }
                // Reset to empty before decoding, so a null response reaches parseResponse as ""
                // rather than as the previous run's text.
                highscoreText1 = "";
                if(firstResponse != null)
                    highscoreText1 = new String(firstResponse, "UTF-8");
                // Only text accepted by parseResponse is stored and expanded into records. On
                // rejection the slot is given "" instead and processRecords is skipped.
                if(SyncManager.webService.parseResponse(highscoreText1, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, highscoreText1, 8);
                    processRecords(2, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 8);
                }
                // The same request with order id "0". It is sent even when the first one was
                // rejected.
                String secondParams[] = buildParams(WebService.sectionKeys[0], "0");
                byte secondResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    secondResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), secondParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    secondResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), secondParams, false), "");
                }
                highscoreText0 = "";
                if(secondResponse != null)
                    highscoreText0 = new String(secondResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(highscoreText0, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, highscoreText0, 7);
                    processRecords(1, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 7);
                }
            } else
            if(SyncManager.syncMode == 1 && SyncManager.categoryMode)
            {
                // Category plan. The first request, with category and order both "0", is the only
                // one here parsed with the second parseResponse argument set to true. It is stored
                // in slot 6 and followed by processRecords(0, ...).
                String categoryParams[] = buildParams("0", "0");
                byte categoryResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    categoryResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), categoryParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    categoryResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), categoryParams, false), "");
                }
                downloadText = "";
                if(categoryResponse != null)
                    downloadText = new String(categoryResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(downloadText, true, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, downloadText, 6);
                    processRecords(0, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 6);
                }
                // Collects one response per level id; each vector index matches the same position
                // in levelIds.
                Vector vector = new Vector();
                for(int i = 0; i < levelIds.length; i++)
                {
                    // Per-level requests go to writePath rather than readPath. They name the level
                    // with the in key and use serverParams[0] as the category.
                    String levelParams[] = {
                        "cn", SyncManager.clientId, "ca", serverParams[0], "in", levelIds[i], "w", SyncManager.width, 
                        "h", SyncManager.height
                    };
                    byte levelResponse[];
                    if(SyncManager.serviceType == 1)
                    {
                        WebService service = SyncManager.webService;
                        SyncManager.prepareRequest();
                        levelResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.writePath).toString(), levelParams, false), "");
                    } else
                    {
                        SyncManager.prepareRequest();
                        levelResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.writePath).toString(), levelParams, false), "");
                    }
                    // A null response is still inserted, so positions stay aligned with levelIds;
                    // inserting at i into a vector of size i appends.
                    vector.insertElementAt(levelResponse, i);
                }

                // Nothing is stored when there are no level ids, and a null levelIds throws and
                // ends the run through the catch block. The flag here leaves out the offline term
                // used elsewhere.
                if(levelIds.length != 0)
                    SyncManager.webService.storeRecords(vector, !SyncManager.uploadAllowed || SyncManager.online);
                // The two ordered requests are repeated with serverParams[0] as the category
                // instead of sectionKeys[0], filling slots 8 and 7 again.
                String firstParams[] = buildParams(serverParams[0], "-1");
                byte firstResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    firstResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), firstParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    firstResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), firstParams, false), "");
                }
                // In this branch uploadResult, not highscoreText1, holds the "-1" response text.
                uploadResult = "";
                if(firstResponse != null)
                    uploadResult = new String(firstResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(uploadResult, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, uploadResult, 8);
                    processRecords(2, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 8);
                }
                String secondParams[] = buildParams(serverParams[0], "0");
                byte secondResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    secondResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), secondParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    secondResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), secondParams, false), "");
                }
                // In this branch sectionTextB holds the "0" response text.
                sectionTextB = "";
                if(secondResponse != null)
                    sectionTextB = new String(secondResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(sectionTextB, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, sectionTextB, 7);
                    processRecords(1, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 7);
                }
            } else
            if(SyncManager.syncMode == 1 && !SyncManager.categoryMode)
            {
                // Plan without categories. It sends the same two requests as the connected plan,
                // but storeText and processRecords receive SyncManager.uploadAllowed itself rather
                // than the combined flag.
                String firstParams[] = buildParams(WebService.sectionKeys[0], "-1");
                byte firstResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    firstResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), firstParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    firstResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), firstParams, false), "");
                }
                highscoreText1 = "";
                if(firstResponse != null)
                    highscoreText1 = new String(firstResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(highscoreText1, false, true))
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, highscoreText1, 8);
                    processRecords(2, SyncManager.uploadAllowed);
                } else
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, "", 8);
                }
                String secondParams[] = buildParams(WebService.sectionKeys[0], "0");
                byte secondResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    secondResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), secondParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    secondResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), secondParams, false), "");
                }
                highscoreText0 = "";
                if(secondResponse != null)
                    highscoreText0 = new String(secondResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(highscoreText0, false, true))
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, highscoreText0, 7);
                    processRecords(1, SyncManager.uploadAllowed);
                } else
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, "", 7);
                }
            } else
            if(SyncManager.syncMode == 3)
            {
                // syncMode 3 sends one request whose category and order are the first two section
                // keys. Its text uses slot 9 and processRecords(3, ...). Any other syncMode sends
                // nothing and goes straight to the wrap-up.
                String params[] = buildParams(WebService.sectionKeys[0], WebService.sectionKeys[1]);
                byte response[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    response = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.readPath).toString(), params, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    response = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.readPath).toString(), params, false), "");
                }
                sectionTextA = "";
                if(response != null)
                    sectionTextA = new String(response, "UTF-8");
                if(SyncManager.webService.parseResponse(sectionTextA, false, true))
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, sectionTextA, 9);
                    processRecords(3, SyncManager.uploadAllowed);
                } else
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, "", 9);
                }
            }
            // Set on both the normal path and the exception path.
            SyncManager.finished = true;
            // Only syncMode 1 schedules a follow-up. retryCount lives in SyncManager and is not
            // reset here, so unless something else resets it, at most two retries are ever
            // scheduled: 0 becomes 1, 1 becomes 2, then the test fails.
            if(SyncManager.syncMode == 1 && SyncManager.retryCount < 2)
            {
                SyncManager.retryCount++;
                WebService.scheduleRetry();
            }
            // syncing is cleared before finishSync. The catch block repeats these steps, so a
            // failed run ends in the same state minus the retry.
            WebService.syncing = false;
            SyncManager.prepareRequest();
            SyncManager.finishSync(1);
        }
        catch(Exception exception)
        {
            // Reached for any exception; the requests not yet sent are skipped.
            SyncManager.finished = true;
            WebService.syncing = false;
            SyncManager.prepareRequest();
            SyncManager.finishSync(1);
        }
    }

    /**
     * Drops the shared tables. serverParams becomes null rather than a new array, so it must be
     * filled again before run or processRecords reads index 0 or 6.
     */
    public static void reset()
    {
        levelIds = null;
        scoreIds = null;
        serverParams = null;
        levelRecords = null;
    }

    /**
     * Walks the first recordCount entries of levelRecords. For each record of type 1 or 2 it
     * downloads the image and the optional attachment from writePath, then passes the non-null
     * payloads to storeItems. i and flag are forwarded to storeItems unchanged.
     */
    private void processRecords(int i, boolean flag)
    {
        // serverParams[6] must be a decimal count no larger than levelRecords.length. A
        // non-numeric value throws NumberFormatException, which ends in run's catch block. A count
        // of zero or less processes nothing.
        int recordCount = Integer.parseInt(serverParams[6]);
        for(int j = 0; j < recordCount; j++)
        {
            Vector vector = new Vector();
            // Element 0 of each entry is itself a Vector of strings. Index 0 is the record type,
            // index 2 the image id sent as ii, and index 3 the attachment id sent as ai, with "-1"
            // meaning none.
            vector = (Vector)levelRecords[j].elementAt(0);
            // A record without an attachment must not queue the previous record's one.
            iconBytes = null;
            // Types other than 1 and 2 match no case and fetch nothing.
            switch(Integer.valueOf((String) vector.elementAt(0)).intValue())
            {
            case 1:
                // A type 1 record is skipped entirely when it has no image id.
                if(!vector.elementAt(2).equals("-1"))
                {
                    // Image requests name the record with the ii key and go to writePath.
                    String imageParams[] = {
                        "cn", SyncManager.clientId, "ca", serverParams[0], "ii", (String)vector.elementAt(2), "w", SyncManager.width, 
                        "h", SyncManager.height
                    };
                    byte imageResponse[];
                    if(SyncManager.serviceType == 1)
                    {
                        WebService service = SyncManager.webService;
                        SyncManager.prepareRequest();
                        imageResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.writePath).toString(), imageParams, false), "");
                    } else
                    {
                        SyncManager.prepareRequest();
                        imageResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.writePath).toString(), imageParams, false), "");
                    }
                    thumbnailBytes = imageResponse;
                    // The attachment is requested with the ai key, and only when its id is not
                    // "-1".
                    if(!vector.elementAt(3).equals("-1"))
                    {
                        String attachParams[] = {
                            "cn", SyncManager.clientId, "ca", serverParams[0], "ai", (String)vector.elementAt(3), "w", SyncManager.width, 
                            "h", SyncManager.height
                        };
                        byte attachResponse[];
                        if(SyncManager.serviceType == 1)
                        {
                            WebService service = SyncManager.webService;
                            SyncManager.prepareRequest();
                            attachResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.writePath).toString(), attachParams, false), "");
                        } else
                        {
                            SyncManager.prepareRequest();
                            attachResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.writePath).toString(), attachParams, false), "");
                        }
                        iconBytes = attachResponse;
                    }
                    // Only non-null payloads are queued, image first and then attachment, so the
                    // vector holds one or two entries. When both are null nothing is stored for
                    // this record.
                    if(thumbnailBytes != null || iconBytes != null)
                    {
                        pendingUploads = new Vector();
                        if(thumbnailBytes != null)
                            pendingUploads.addElement(thumbnailBytes);
                        if(iconBytes != null)
                            pendingUploads.addElement(iconBytes);
                        // The third storeItems argument is true only for the record at index 0.
                        if(j == 0)
                            SyncManager.webService.storeItems(flag, i, true, pendingUploads);
                        else
                            SyncManager.webService.storeItems(flag, i, false, pendingUploads);
                    }
                }
                break;

            // Type 2 records request their image without checking the id for "-1" and keep it in
            // bannerBytes. The attachment below stays optional, as in type 1.
            case 2:
                String bannerParams[] = {
                    "cn", SyncManager.clientId, "ca", serverParams[0], "ii", (String)vector.elementAt(2), "w", SyncManager.width, 
                    "h", SyncManager.height
                };
                byte bannerResponse[];
                if(SyncManager.serviceType == 1)
                {
                    WebService service = SyncManager.webService;
                    SyncManager.prepareRequest();
                    bannerResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.writePath).toString(), bannerParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    bannerResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.writePath).toString(), bannerParams, false), "");
                }
                bannerBytes = bannerResponse;
                if(!vector.elementAt(3).equals("-1"))
                {
                    String attachParams[] = {
                        "cn", SyncManager.clientId, "ca", serverParams[0], "ai", (String)vector.elementAt(3), "w", SyncManager.width, 
                        "h", SyncManager.height
                    };
                    byte attachResponse[];
                    if(SyncManager.serviceType == 1)
                    {
                        WebService service = SyncManager.webService;
                        SyncManager.prepareRequest();
                        attachResponse = service.fetchSecure(SyncManager.buildUrl((new StringBuffer()).append(WebService.secureBaseUrl).append(SyncManager.writePath).toString(), attachParams, false), "");
                    } else
                    {
                        SyncManager.prepareRequest();
                        attachResponse = WebService.fetch(SyncManager.buildUrl((new StringBuffer()).append(WebService.baseUrl).append(SyncManager.writePath).toString(), attachParams, false), "");
                    }
                    iconBytes = attachResponse;
                }
                // Same queueing rule as type 1: banner first, then attachment, and only non-null
                // payloads.
                if(bannerBytes != null || iconBytes != null)
                {
                    pendingUploads = new Vector();
                    if(bannerBytes != null)
                        pendingUploads.addElement(bannerBytes);
                    if(iconBytes != null)
                        pendingUploads.addElement(iconBytes);
                    if(j == 0)
                        SyncManager.webService.storeItems(flag, i, true, pendingUploads);
                    else
                        SyncManager.webService.storeItems(flag, i, false, pendingUploads);
                }
                break;
            }
        }

    }

    /**
     * Builds the flat key/value list that SyncManager.buildUrl receives. Even indexes are keys and
     * odd indexes their values: cn maps to clientId, s to the first section id, ca to categoryId
     * and oi to orderId, while w, h and ci carry screen size and country code. The v entry is a
     * fixed value.
     */
    private static String[] buildParams(String categoryId, String orderId)
    {
        return (new String[] {
            "cn", SyncManager.clientId, "s", WebService.sectionIds[0], "ca", categoryId, "oi", orderId, 
            "v", "18972", "w", SyncManager.width, "h", SyncManager.height, "ci", SyncManager.countryCode
        });
    }

}
