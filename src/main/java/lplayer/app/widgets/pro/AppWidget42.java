package lplayer.app.widgets.pro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import lplayer.app.pro.MediaUtils;
import lplayer.app.pro.Play;
import lplayer.app.pro.PlayService;
import lplayer.app.pro.R;
import lplayer.utils.BitmapWrapperDrawable;

/**
 * The system creates its own provider objects to deliver onUpdate; the object getInstance returns
 * is a separate one.
 */
public class AppWidget42 extends AppWidgetProvider {
    private static AppWidget42 instance;

    //Method for get only one instance of the Widget
    public static synchronized AppWidget42 getInstance(){

        if(instance == null){
            instance = new AppWidget42();
        }
        return instance;
    }

    //Set intents events
    private static void setClickIntents(Context context, RemoteViews views){

        final ComponentName serviceName = new ComponentName(context, PlayService.class);

        // Intent for Open LPlayer when cover art is pressed
        final Intent open = new Intent(context, Play.class);
        views.setOnClickPendingIntent(R.id.widget_artview, PendingIntent.getActivity(context, 0 /* no requestCode */, open, 0 /* no flags */));

        // Play / pause
        Intent during = new Intent("lplayer.app.service.command.togglepause");
        during.setComponent(serviceName);
        views.setOnClickPendingIntent(R.id.widget_play_pause, PendingIntent.getService(context, 0 /* no requestCode */, during, 0 /* no flags */));

        // Next track
        during = new Intent("lplayer.app.service.command.next");
        // Distinct actions keep the three service PendingIntents apart even with request code 0 on
        // each.
        during.setComponent(serviceName);
        views.setOnClickPendingIntent(R.id.widget_next, PendingIntent.getService(context, 0/* no requestCode */, during, 0 /* no flags */));

        // Previous track
        during = new Intent("lplayer.app.service.command.previous");
        during.setComponent(serviceName);
        views.setOnClickPendingIntent(R.id.widget_prev, PendingIntent.getService(context, 0 /* no requestCode */, during, 0 /* no flags */));

    }

    //Push the view changes to the actual widget
    private void pushUpdate(Context context, int[] appWidgetIds, RemoteViews views) {
        // Update specific list of appWidgetIds if given, otherwise default to all
        try {
            final AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Without ids, every placed widget of this provider class gets the same views.
            if (appWidgetIds != null) {
                manager.updateAppWidget(appWidgetIds, views);
            } else {
                manager.updateAppWidget(new ComponentName(context, getClass()), views);
            }
        } catch (Exception e) {
            // Errors are only logged, so a failed push leaves the widgets unchanged.
            e.printStackTrace();
        }
    }


    /**
     * Update all active widget instances by pushing changes
     */
    public final void onPlayerStateChanged(PlayService playService, String action) {

        // Update player state for all active appWidgetIds
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(playService);
        final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(playService, getClass()));

        // No placed widget means nothing is built and no cover is decoded.
        boolean haveInstances = appWidgetIds.length > 0;

        if (haveInstances) {
            if("lplayer.app.state.metachanged".equals(action) || "lplayer.app.state.playstatechanged".equals(action)){
                // Other actions are ignored; null ids refresh all widgets of this class.
                updateViews(playService, null);
            }


        }
    }

    /**
     * Update views with each variable
     * @param playService PlayService instance
     * @param appWidgetIds Ids to update
     */
    public final void updateViews(PlayService playService, int[] appWidgetIds){
        final RemoteViews views = new RemoteViews(playService.getPackageName(), R.layout.appwidget_42);

        //Get current song data
        String artist = playService.getArtistName();
        String title = playService.getTrackName();

        views.setTextViewText(R.id.widget_tv_artist, artist);
        views.setTextViewText(R.id.widget_tv_title, title);

        // The cast requires getAlbumArtDrawable to return a BitmapWrapperDrawable or null; this
        // layout asks for 150dp art.
        BitmapWrapperDrawable cover = (BitmapWrapperDrawable) MediaUtils.getAlbumArtDrawable(playService, playService.getAlbumId(), MediaUtils.dpToPx(playService, 150));
        views.setViewVisibility(R.id.widget_artview, View.VISIBLE);

        if(cover != null){
            views.setImageViewBitmap(R.id.widget_artview, cover.getBitmap());
        }else{
            // Without art the cover shows the default image, so the view never keeps a previous
            // track's bitmap.
            views.setImageViewResource(R.id.widget_artview, R.drawable.albumart_default_01);
        }

        // Show the button matching the playing state
        final boolean playing = playService.isPlaying();
        if (playing) {
            views.setImageViewResource(R.id.widget_play_pause, R.drawable.x_btn_noti_pause);
        } else {
            views.setImageViewResource(R.id.widget_play_pause, R.drawable.x_btn_noti_play);
        }

        // updateAppWidget swaps in this whole remote view, so handlers are reattached each time.
        setClickIntents(playService, views);

        // Push update for this specific appWidgetId
        pushUpdate(playService, appWidgetIds, views);

    }

    /**
     * Initialize given widgets to their default state and ask a running
     * PlayService to fill them in
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget_42);
        // The initial push has working buttons and no track data.
        setClickIntents(context, views);

        // Update specific list of appWidgetIds if given,
        // otherwise default to all
        pushUpdate(context, appWidgetIds, views);

        // Send broadcast intent to any running PlayService so it can
        // update the widgets with the current Track and PlayState.
        final Intent intent = new Intent("lplayer.app.service.command");
        // The command string names which provider the service should refresh; the ids restrict it
        // to these widgets.
        intent.putExtra("command", "lplayerprowidgetupdate4x2");
        intent.putExtra("appWidgetIds", appWidgetIds);
        // Only runtime-registered receivers get this, so it reaches a running service and never
        // launches the app.
        intent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
        context.sendBroadcast(intent);

    }
}
