/*
 * Callbacks for an audio answer's lifecycle: start, play and progress tied to a QuestionInfo, then
 * stop and selection, plus the release and stopPlay commands.
 */
package app.audio.callback;

import com.cydetec.zhidao.bean.fight.item.AudioAnswerInfo;
import com.cydetec.zhidao.bean.fight.item.QuestionInfo;

public interface AudioAnswerListener {
    void onAnswerStart(AudioAnswerInfo audioAnswerInfo);
    void onAnswerPlay(AudioAnswerInfo audioAnswerInfo, QuestionInfo qust);
    void onAnswerProgress(AudioAnswerInfo audioAnswerInfo, QuestionInfo qust, int position);
    void onAnswerStop(AudioAnswerInfo audioAnswerInfo);

    void release();
    void stopPlay();

    void onAnswerSelected(AudioAnswerInfo audioAnswerInfo);
}
