/*
 * Supplies three shared play-order strategies that pick the next or previous song from a list,
 * given the current one. Sequential steps by position and stops at either end. Loop either follows
 * sequential or repeats the current song, depending on the repeat flag. Random picks by index and
 * keeps a stack of its picks. Each strategy is a single static instance, so the random stack is
 * shared by all callers.
 */
package app.audio2;

import com.cydetec.zhidao.media.bean.SongInfo;

import java.util.List;
import java.util.Random;
import java.util.Stack;

/**
 * 音频播放顺序
 */
public class PlayOrder {
    public static final PlayOrderStrategy SEQUENTIAL;

    public static final PlayOrderStrategy LOOP;

    public static final PlayOrderStrategy RANDOM;

    static {
        // All three orders are created here and kept as shared instances.
        LOOP = new LoopPlayOrder();
        SEQUENTIAL = new SequentialPlayOrder();
        RANDOM = new RandomPlayOrder();
    }

    /**
     * 获得指定音频在列表中的index
     *
     * @param audio 查找音频
     * @param audios 被查找的音频列表
     *
     * @return index of audio in audios
     */
    private static int indexOf(SongInfo audio, List<SongInfo> audios) {
        // A null song, a null or empty list, or no isSame match all give -1; with duplicates the
        // lowest index wins.
        if (audio == null || audios == null || audios.size() == 0)
            return -1;
        for (int i = 0; i < audios.size(); i++) {
            if (audios.get(i).isSame(audio)) {
                return i;
            }
        }
        return -1;
    }

    public static class LoopPlayOrder implements PlayOrderStrategy {

        private LoopPlayOrder() {
        }

        @Override
        public SongInfo next(SongInfo currentAudio, List<SongInfo> audios, boolean repeat) {
            // With repeat false the current song is returned, so the same track plays again.
            return repeat ? SEQUENTIAL.next(currentAudio, audios, repeat) : currentAudio;
        }

        @Override
        public SongInfo previous(SongInfo currentAudio, List<SongInfo> audios, boolean repeat) {
            return repeat ? SEQUENTIAL.previous(currentAudio, audios, repeat) : currentAudio;
        }
    }

    public static class SequentialPlayOrder implements PlayOrderStrategy {

        private SequentialPlayOrder() {
        }

        @Override
        public SongInfo previous(SongInfo currentAudio, List<SongInfo> audios, boolean repeat) {
            // An empty list keeps the current song; a null current song, or one not in the list,
            // falls back to the first entry.
            if (audios == null || audios.isEmpty()) {
                return currentAudio;
            }

            if (currentAudio == null) {
                return audios.get(0);
            }

            int index = indexOf(currentAudio, audios);
            if (index < 0) {
                return audios.get(0);
            }

            // The first entry has no predecessor and returns itself: in [A, B, C], current A gives
            // A and current C gives B.
            if (index == 0) {
                return audios.get(0);
            }
            index--;
            return audios.get(index);
        }

        @Override
        public SongInfo next(SongInfo currentAudio, List<SongInfo> audios, boolean repeat) {
            if (audios == null || audios.isEmpty()) {
                return currentAudio;
            }

            if (currentAudio == null) {
                return audios.get(0);
            }

            int index = indexOf(currentAudio, audios);
            if (index < 0) {
                return audios.get(0);
            }

            // The last entry returns itself rather than wrapping: in [A, B, C], current B gives C
            // and current C gives C.
            if (index == audios.size() - 1) {
                return currentAudio;
            }
            index++;
            index %= audios.size();
            return audios.get(index);
        }
    }

    public static class RandomPlayOrder implements PlayOrderStrategy {
        private Random random;
        private Stack<SongInfo> history;

        private RandomPlayOrder() {
            random = new Random();
            history = new Stack<>();
        }

        @Override
        public SongInfo next(SongInfo currentAudio, List<SongInfo> audios, boolean repeat) {
            if (audios == null || audios.isEmpty()) {
                return currentAudio;
            }

            // Picks pushed by previous come back latest first and are removed as they are
            // returned; a new random pick is made only when the stack is empty.
            if (!history.isEmpty()) {
                return history.pop();
            }

            int index = random.nextInt(audios.size());
            return audios.get(index);
        }

        @Override
        public SongInfo previous(SongInfo currentAudio, List<SongInfo> audios, boolean repeat) {
            // With one song no different pick exists, so the current song is kept.
            if (audios == null || audios.size() <= 1) {
                return currentAudio;
            }

            int index;
            SongInfo previous;
            if (!history.isEmpty()) {
                // pick a random audio different from the last recorded one
                SongInfo topAudio = history.get(history.size() - 1);
                do {
                    index = random.nextInt(audios.size());
                    previous = audios.get(index);
                } while (topAudio.equals(previous));
            } else {
                index = random.nextInt(audios.size());
                previous = audios.get(index);
            }

            // Each pick is recorded, including one made with no history, so that next can return
            // it.
            history.push(previous);
            return previous;
        }
    }
}
