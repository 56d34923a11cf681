package liaoning.tbkt.student.english.widget;

/**
 * Callback for progress changes; progress is measured against max.
 */
public interface OnProgressBarListener {
    /**
     * 当进度发生改变
     *
     * @param progress
     * @param max
     */
    void onProgressChange(int progress, int max);
}
