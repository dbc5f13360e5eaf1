/*
 * Declares how the player builds its notification from a context, play manager, resource id and
 * song.
 */
package app.audio2;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.cydetec.zhidao.media.bean.SongInfo;

public interface NotificationFactory {
    NotificationCompat.Builder createNotification(Context context, AudioPlayManager manager, int nResId, SongInfo songInfo);
}
