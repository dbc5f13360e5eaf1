/*
 * Builds a fresh notification builder on each call, from the current song and the play state, and
 * tapping the notification opens the player screen.
 */
package app.audio2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.cydetec.zhidao.R;
import com.cydetec.zhidao.media.activity.PlayerActivity;
import com.cydetec.zhidao.media.bean.SongInfo;

/**
 * The player screen's notification: the song's title and author on the PlayService channel, opening the
 * player when tapped; ongoing while the song plays (state 1).
 */
public class PlayerConfig implements NotificationFactory {
    /**
     * Channel id that the builder is bound to; on Android releases with notification channels, a
     * channel with this id must already exist or nothing is shown.
     */
    private static final String CHANNEL = "com.cydetec.zhidao.media.service.PlayService";

    @Override
    public NotificationCompat.Builder createNotification(Context context, AudioPlayManager manager, int state, SongInfo song) {
        Intent open = new Intent(context, PlayerActivity.class);
        // NEW_TASK lets the activity start from a context that is not an activity, such as a
        // service.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with UPDATE_CURRENT makes every call reuse one PendingIntent and replace
        // its contents; newer Android releases demand an explicit mutability flag such as
        // IMMUTABLE.
        PendingIntent content = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // With no song, the title falls back to the app name and the text to empty; any state
        // other than 1 leaves the notification dismissible.
        return new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_launcher_m)
                .setContentTitle(song == null ? context.getString(R.string.app_name) : song.getTitle())
                .setContentText(song == null ? "" : song.getAuthor())
                .setContentIntent(content)
                .setOngoing(state == 1);
    }
}
