/*
 * Downloads the ad SDK's content lists and images on a background thread and hands them to
 * SyncManager.webService for parsing and storage. run picks one of four request plans from
 * SyncManager.syncMode and categoryMode. Each plan is a sequence of requests built by buildParams
 * and SyncManager.buildUrl, sent through fetchSecure when serviceType is 1 and through the static
 * fetch otherwise. Every accepted text response is stored in a numbered slot, and then
 * processRecords walks the shared static records and serverParams tables to fetch per-record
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
    private String categoryText;
    private String categoryFirstListText;
    private String sectionListText;
    private String categorySecondListText;
    /**
     * Image payloads fetched by processRecords and collected into pendingItems.
     */
    private byte[] imageBytes;
    private byte[] attachmentBytes;
    private byte[] bannerBytes;
    /**
     * Item identifiers that the category plan requests one by one.
     */
    public static String[] itemIds;
    public static String[] scoreIds;
    /**
     * Index 0 is read as the category for follow-up and record requests, and index 6 as the record
     * count for processRecords.
     */
    public static String[] serverParams = new String[8];
    /**
     * Per-record entries; processRecords reads element 0 of each one as a Vector of strings.
     */
    public static Vector[] records;
    private String secondListText;
    private String firstListText;
    /**
     * Rebuilt for each record that yields at least one payload, then handed to storeItems.
     */
    private Vector pendingItems;

    public HighscoreSync2()
    {
        imageBytes = null;
        bannerBytes = null;
        attachmentBytes = null;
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
                // other value uses the static fetch with baseUrl. Both append listPath here, and
                // prepareRequest runs before each call.
                if(SyncManager.serviceType == 1)
                {
                    SyncManager.prepareRequest();
                    firstResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, firstParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    firstResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, firstParams, false), "");
                }
                // Reset to empty before decoding, so a null response reaches parseResponse as ""
                // rather than as the previous run's text.
                firstListText = "";
                if(firstResponse != null)
                    firstListText = new String(firstResponse, "UTF-8");
                // Only text accepted by parseResponse is stored and expanded into records. On
                // rejection the slot is given "" instead and processRecords is skipped.
                if(SyncManager.webService.parseResponse(firstListText, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, firstListText, 8);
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
                    SyncManager.prepareRequest();
                    secondResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, secondParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    secondResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, secondParams, false), "");
                }
                secondListText = "";
                if(secondResponse != null)
                    secondListText = new String(secondResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(secondListText, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, secondListText, 7);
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
                    SyncManager.prepareRequest();
                    categoryResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, categoryParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    categoryResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, categoryParams, false), "");
                }
                categoryText = "";
                if(categoryResponse != null)
                    categoryText = new String(categoryResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(categoryText, true, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, categoryText, 6);
                    processRecords(0, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 6);
                }
                // Collects one response per item id; each vector index matches the same position
                // in itemIds.
                Vector vector = new Vector();
                for(int i = 0; i < itemIds.length; i++)
                {
                    // Per-item requests go to itemPath rather than listPath. They name the item
                    // with the in key and use serverParams[0] as the category.
                    String itemParams[] = {
                        "cn", SyncManager.clientId, "ca", serverParams[0], "in", itemIds[i], "w", SyncManager.width, 
                        "h", SyncManager.height
                    };
                    byte itemResponse[];
                    if(SyncManager.serviceType == 1)
                    {
                        SyncManager.prepareRequest();
                        itemResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.itemPath, itemParams, false), "");
                    } else
                    {
                        SyncManager.prepareRequest();
                        itemResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.itemPath, itemParams, false), "");
                    }
                    // A null response is still inserted, so positions stay aligned with itemIds;
                    // inserting at i into a vector of size i appends.
                    vector.insertElementAt(itemResponse, i);
                }

                // Nothing is stored when there are no item ids, and a null itemIds throws and
                // ends the run through the catch block. The flag here leaves out the offline term
                // used elsewhere.
                if(itemIds.length != 0)
                    SyncManager.webService.storeRecords(vector, !SyncManager.uploadAllowed || SyncManager.online);
                // The two ordered requests are repeated with serverParams[0] as the category
                // instead of sectionKeys[0], filling slots 8 and 7 again.
                String firstParams[] = buildParams(serverParams[0], "-1");
                byte firstResponse[];
                if(SyncManager.serviceType == 1)
                {
                    SyncManager.prepareRequest();
                    firstResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, firstParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    firstResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, firstParams, false), "");
                }
                // In this branch categoryFirstListText, not firstListText, holds the "-1" response text.
                categoryFirstListText = "";
                if(firstResponse != null)
                    categoryFirstListText = new String(firstResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(categoryFirstListText, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, categoryFirstListText, 8);
                    processRecords(2, !SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline);
                } else
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, "", 8);
                }
                String secondParams[] = buildParams(serverParams[0], "0");
                byte secondResponse[];
                if(SyncManager.serviceType == 1)
                {
                    SyncManager.prepareRequest();
                    secondResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, secondParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    secondResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, secondParams, false), "");
                }
                // In this branch categorySecondListText holds the "0" response text.
                categorySecondListText = "";
                if(secondResponse != null)
                    categorySecondListText = new String(secondResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(categorySecondListText, false, true))
                {
                    SyncManager.webService.storeText(!SyncManager.uploadAllowed || SyncManager.online || !SyncManager.offline, categorySecondListText, 7);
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
                    SyncManager.prepareRequest();
                    firstResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, firstParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    firstResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, firstParams, false), "");
                }
                firstListText = "";
                if(firstResponse != null)
                    firstListText = new String(firstResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(firstListText, false, true))
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, firstListText, 8);
                    processRecords(2, SyncManager.uploadAllowed);
                } else
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, "", 8);
                }
                String secondParams[] = buildParams(WebService.sectionKeys[0], "0");
                byte secondResponse[];
                if(SyncManager.serviceType == 1)
                {
                    SyncManager.prepareRequest();
                    secondResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, secondParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    secondResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, secondParams, false), "");
                }
                secondListText = "";
                if(secondResponse != null)
                    secondListText = new String(secondResponse, "UTF-8");
                if(SyncManager.webService.parseResponse(secondListText, false, true))
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, secondListText, 7);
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
                    SyncManager.prepareRequest();
                    response = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.listPath, params, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    response = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.listPath, params, false), "");
                }
                sectionListText = "";
                if(response != null)
                    sectionListText = new String(response, "UTF-8");
                if(SyncManager.webService.parseResponse(sectionListText, false, true))
                {
                    SyncManager.webService.storeText(SyncManager.uploadAllowed, sectionListText, 9);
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
        itemIds = null;
        scoreIds = null;
        serverParams = null;
        records = null;
    }

    /**
     * Walks the first recordCount entries of records. For each record of type 1 or 2 it
     * downloads the image and the optional attachment from itemPath, then passes the non-null
     * payloads to storeItems. list and flag are forwarded to storeItems unchanged.
     */
    private void processRecords(int list, boolean flag)
    {
        // serverParams[6] must be a decimal count no larger than records.length. A
        // non-numeric value throws NumberFormatException, which ends in run's catch block. A count
        // of zero or less processes nothing.
        int recordCount = Integer.parseInt(serverParams[6]);
        for(int j = 0; j < recordCount; j++)
        {
            // Element 0 of each entry is itself a Vector of strings. Index 0 is the record type,
            // index 2 the image id sent as ii, and index 3 the attachment id sent as ai, with "-1"
            // meaning none.
            Vector vector = (Vector)records[j].elementAt(0);
            // A record without an attachment must not queue the previous record's one.
            attachmentBytes = null;
            // Types other than 1 and 2 match no case and fetch nothing.
            switch(Integer.valueOf((String) vector.elementAt(0)).intValue())
            {
            case 1:
                // A type 1 record is skipped entirely when it has no image id.
                if(!vector.elementAt(2).equals("-1"))
                {
                    // Image requests name the record with the ii key and go to itemPath.
                    String imageParams[] = {
                        "cn", SyncManager.clientId, "ca", serverParams[0], "ii", (String)vector.elementAt(2), "w", SyncManager.width, 
                        "h", SyncManager.height
                    };
                    byte imageResponse[];
                    if(SyncManager.serviceType == 1)
                    {
                        SyncManager.prepareRequest();
                        imageResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.itemPath, imageParams, false), "");
                    } else
                    {
                        SyncManager.prepareRequest();
                        imageResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.itemPath, imageParams, false), "");
                    }
                    imageBytes = imageResponse;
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
                            SyncManager.prepareRequest();
                            attachResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.itemPath, attachParams, false), "");
                        } else
                        {
                            SyncManager.prepareRequest();
                            attachResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.itemPath, attachParams, false), "");
                        }
                        attachmentBytes = attachResponse;
                    }
                    // Only non-null payloads are queued, image first and then attachment, so the
                    // vector holds one or two entries. When both are null nothing is stored for
                    // this record.
                    if(imageBytes != null || attachmentBytes != null)
                    {
                        pendingItems = new Vector();
                        if(imageBytes != null)
                            pendingItems.addElement(imageBytes);
                        if(attachmentBytes != null)
                            pendingItems.addElement(attachmentBytes);
                        // The third storeItems argument is true only for the record at index 0.
                        if(j == 0)
                            SyncManager.webService.storeItems(flag, list, true, pendingItems);
                        else
                            SyncManager.webService.storeItems(flag, list, false, pendingItems);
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
                    SyncManager.prepareRequest();
                    bannerResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.itemPath, bannerParams, false), "");
                } else
                {
                    SyncManager.prepareRequest();
                    bannerResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.itemPath, bannerParams, false), "");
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
                        SyncManager.prepareRequest();
                        attachResponse = SyncManager.webService.fetchSecure(SyncManager.buildUrl(WebService.secureBaseUrl + SyncManager.itemPath, attachParams, false), "");
                    } else
                    {
                        SyncManager.prepareRequest();
                        attachResponse = WebService.fetch(SyncManager.buildUrl(WebService.baseUrl + SyncManager.itemPath, attachParams, false), "");
                    }
                    attachmentBytes = attachResponse;
                }
                // Same queueing rule as type 1: banner first, then attachment, and only non-null
                // payloads.
                if(bannerBytes != null || attachmentBytes != null)
                {
                    pendingItems = new Vector();
                    if(bannerBytes != null)
                        pendingItems.addElement(bannerBytes);
                    if(attachmentBytes != null)
                        pendingItems.addElement(attachmentBytes);
                    if(j == 0)
                        SyncManager.webService.storeItems(flag, list, true, pendingItems);
                    else
                        SyncManager.webService.storeItems(flag, list, false, pendingItems);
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
