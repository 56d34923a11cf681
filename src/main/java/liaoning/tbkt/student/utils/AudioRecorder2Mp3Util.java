package liaoning.tbkt.student.utils;

/**
 * 录音转mp3工具（MainActivity2中仅作声明，录音由MP3Recorder完成）
 */
public class AudioRecorder2Mp3Util {
}
