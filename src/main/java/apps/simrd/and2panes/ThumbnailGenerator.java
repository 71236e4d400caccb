/*
 * Builds thumbnail bitmaps on a background thread for the image files listed by a file pane
 * adapter, and stores them in a map on the main activity keyed by full path. Before scanning, it
 * empties that map once the activity's running byte total exceeds its limit. Each new bitmap adds
 * to that total and publishes progress, which refreshes the adapter on the UI thread. The map,
 * total, limit and clear counter are activity fields that this task both reads and writes.
 */
package apps.simrd.and2panes;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;

public class ThumbnailGenerator extends AsyncTask<String, Integer, String  > {

    private static final String LOG_ID = " % ThumbnailGenerator";
    private final IO aaIO;
    private final Config aaCfg;
    private final FilePaneAdapter aaAdapter;
    private final MainActivity aaActv;
    private int aaNumThumbnails;

    //constructor
    public ThumbnailGenerator(MainActivity actv, FilePaneAdapter adapter) {
        aaActv = actv;
        aaIO = aaActv.aaIO;
        aaCfg = aaActv.aaCfg;
        aaAdapter = adapter;
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // Runs on the UI thread; the progress value is ignored, and redrawing the rows picks up
        // thumbnails newly put in the map.
        aaAdapter.notifyDataSetChanged();
    }

    @Override
    protected String  doInBackground(String... obj) {
        try {
            if (aaActv.aaSizeThumbnails > aaActv.aaSizeThumbnailsMax) {
                aaActv.aaMapThumbnails.clear();         //clear after maximum size is reached
                aaActv.aaCountCleared++;
                aaActv.aaSizeThumbnails = 0;
                Utils.logDebug(LOG_ID, "generateThumbnailsInBackground", "mMapThumbnails cleared, restarting afresh because max size reached");
                // The counter resets after each raise, so the limit grows by half the default on
                // every second clear, not on every clear.
                if (aaActv.aaCountCleared > 1) {               //cleared repeatedly: raise the maximum by half the default
                    aaActv.aaSizeThumbnailsMax = aaActv.aaSizeThumbnailsMax + ( MainActivity.MAX_TOTAL_BITMAPS_SIZE / 2L );
                    Utils.logDebug(LOG_ID, "generateThumbnailsInBackground", "mMapThumbnails maximum size increased to " + aaActv.aaSizeThumbnailsMax / 1024 + " K" );
                    aaActv.aaCountCleared = 0;
                }
            }

            String filename;
            boolean isDirectory;
            // Entries are keyed as directory plus "/" plus filename, so the same file name in
            // different folders gets separate thumbnails.
            String fullpath = aaAdapter.getCurrentPath();
            for (int j=0; j < aaAdapter.aaListOfEntries.size(); j++) {
                FileEntry rowItem = aaAdapter.aaListOfEntries.get(j);
                isDirectory = rowItem.isDirectory;
                if ( !isDirectory ) {                                       //thumbnail can only be generated for file types
                    filename = rowItem.filename;
                    int thumbsize = (Integer) aaCfg.getSharedPref(Config.CFG_THUMBNAIL_SIZE);
                    String thumbfile = fullpath + "/" + filename;
                    // Files already in the map (keyed by full path) are skipped, and a size setting
                    // of 5 or less turns thumbnails off.
                    if (Utils.isImageFileExtension(filename) && !aaActv.aaMapThumbnails.containsKey(thumbfile) && thumbsize > 5) {
                        // Height scales the size setting as a percentage of 150 px, so a setting
                        // of 40 gives 60 and getThumbnail receives 120 and 60.
                        int thumbHeight = (int) (thumbsize / 100f * 150f);
                        Bitmap bmp = Utils.getThumbnail( new File(thumbfile), thumbHeight*2, thumbHeight);
                        aaActv.aaMapThumbnails.put(thumbfile, bmp);
                        // Row bytes times height approximates the bitmap's pixel memory and feeds
                        // the limit check on the next run.
                        int bytes = bmp.getRowBytes() * bmp.getHeight();
                        aaActv.aaSizeThumbnails += bytes;
                        aaNumThumbnails++;
                        this.publishProgress(aaNumThumbnails);                    //refreshes the list with the new thumbnail
                    }
                }
            }
            Utils.logDebug(LOG_ID, "generateThumbnailsInBackground", "mMapThumbnails: " + aaActv.aaMapThumbnails.size() +
                    " entries, total size = " + (aaActv.aaSizeThumbnails / 1024) + " K  max " + (aaActv.aaSizeThumbnailsMax / 1024) + " K");
        }
        catch( Exception ex ){ Utils.logDebug(LOG_ID, "", ex.getMessage()); }
        // The result is always empty; an exception ends the scan early and is only logged, so
        // thumbnails stored before it stay in the map.
        return "";
    }
}
