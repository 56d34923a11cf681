/*
 * Models a response that carries, besides the inherited ResultBean fields, an English chapter's
 * lesson data: a DataBean holding a LessonBean with its ChapterBean and SentencesBean list, plus a
 * CatalogsBean list. Every type here is a Serializable holder with getters and setters and no
 * logic, so nothing validates or derives values. SentencesBean mixes fields with no initializer,
 * which stay null or 0 until set, with a group that starts as empty strings, zero, false or fresh
 * empty lists, so reading those before any set gives that value rather than null. Each toString
 * expands its nested beans through their own toString, so printing the top object prints every
 * nested part its parents include.
 */
package liaoning.tbkt.student.bean.newBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * ResultBean is resolved from this same package, since no import names it.
 */
public class EngChapterDetailResult2 extends ResultBean implements Serializable {

    /**
     * Held at the top level, apart from each sentence's mySound; its setter takes a parameter
     * named mySound but writes only this field.
     */
    private String myReciteSound;
    /**
     * Starts false, so a response that never sets it reads as false rather than unset.
     */
    private boolean oneRule = false;
    /**
     * next and data have no initializer and stay null until their setters run; callers check data
     * before walking into lesson or catalogs.
     */
    private String next;
    private DataBean data;

    /**
     * Prints only the four fields declared here, none inherited from ResultBean; data is expanded
     * through DataBean.toString, and a null data prints as null.
     */
    @Override
    public String toString() {
        return "EngChapterDetailResult2{" +
                "myReciteSound='" + myReciteSound + '\'' +
                ", oneRule=" + oneRule +
                ", next='" + next + '\'' +
                ", data=" + data +
                '}';
    }

    public void setMyReciteSound(String mySound) {
        myReciteSound = mySound;
    }

    public String getMyReciteSound() {
        return myReciteSound;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean isOneRule() {
        return oneRule;
    }

    public void setOneRule(boolean oneRule) {
        this.oneRule = oneRule;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Groups one lesson with its catalog list and three string identifiers; none of its fields has
     * an initializer, so each is null until set.
     */
    public static class DataBean implements Serializable {
        private LessonBean lesson;
        private List<CatalogsBean> catalogs;
        /**
         * status, cid and detail_id are kept as strings with no default, and none of them is part
         * of this class's toString output.
         */
        private String status;
        private String cid;
        private String detail_id;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getDetail_id() {
            return detail_id;
        }

        public void setDetail_id(String detail_id) {
            this.detail_id = detail_id;
        }

        /**
         * Prints lesson and catalogs only; status, cid and detail_id do not appear, so logging
         * this object will not show them.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "lesson=" + lesson +
                    ", catalogs=" + catalogs +
                    '}';
        }

        public LessonBean getLesson() {
            return lesson;
        }

        public void setLesson(LessonBean lesson) {
            this.lesson = lesson;
        }

        public List<CatalogsBean> getCatalogs() {
            return catalogs;
        }

        public void setCatalogs(List<CatalogsBean> catalogs) {
            this.catalogs = catalogs;
        }

        /**
         * One lesson: its chapter, a sentence list and a few scalar fields. The int and boolean
         * fields default to 0 and false when never set, which cannot be told apart from a real 0
         * or false.
         */
        public static class LessonBean implements Serializable {

            private ChapterBean chapter;
            private int nrole;
            private boolean has_translation;
            private int id;
            /**
             * Stored and returned by reference, so changes made through the list from getSentences
             * alter this lesson's own list.
             */
            private List<SentencesBean> sentences;

            /**
             * Expands chapter and every sentence through their own toString, so a long sentence
             * list yields a long string.
             */
            @Override
            public String toString() {
                return "LessonBean{" +
                        "chapter=" + chapter +
                        ", nrole=" + nrole +
                        ", has_translation=" + has_translation +
                        ", id=" + id +
                        ", sentences=" + sentences +
                        '}';
            }

            public ChapterBean getChapter() {
                return chapter;
            }

            public void setChapter(ChapterBean chapter) {
                this.chapter = chapter;
            }

            public int getNrole() {
                return nrole;
            }

            public void setNrole(int nrole) {
                this.nrole = nrole;
            }

            public boolean isHas_translation() {
                return has_translation;
            }

            public void setHas_translation(boolean has_translation) {
                this.has_translation = has_translation;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public List<SentencesBean> getSentences() {
                return sentences;
            }

            public void setSentences(List<SentencesBean> sentences) {
                this.sentences = sentences;
            }

            /**
             * Chapter metadata held as plain values; is_main is an int, not a boolean, and every
             * int here reads 0 if never set.
             */
            public static class ChapterBean implements Serializable {
                private String name;
                private int level;
                private int book_id;
                private int type;
                private int id;
                private int is_main;

                /**
                 * Lists all six fields, with name in single quotes.
                 */
                @Override
                public String toString() {
                    return "ChapterBean{" +
                            "name='" + name + '\'' +
                            ", level=" + level +
                            ", book_id=" + book_id +
                            ", type=" + type +
                            ", id=" + id +
                            ", is_main=" + is_main +
                            '}';
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public int getLevel() {
                    return level;
                }

                public void setLevel(int level) {
                    this.level = level;
                }

                public int getBook_id() {
                    return book_id;
                }

                public void setBook_id(int book_id) {
                    this.book_id = book_id;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getIs_main() {
                    return is_main;
                }

                public void setIs_main(int is_main) {
                    this.is_main = is_main;
                }
            }

            /**
             * One sentence of the lesson. Its first getters and setters come before the field
             * declarations, which Java allows for members of a class.
             */
            public static class SentencesBean implements Serializable {
                public String getMySound() {
                    return mySound;
                }

                public void setMySound(String mySound) {
                    this.mySound = mySound;
                }

                /**
                 * Covers every field except name_en; role is expanded through RoleBean.toString
                 * and the two lists through the list's own toString.
                 */
                @Override
                public String toString() {
                    return "SentencesBean{" +
                            "mySound='" + mySound + '\'' +
                            ", is_key=" + is_key +
                            ", text='" + text + '\'' +
                            ", pool_id=" + pool_id +
                            ", role_id=" + role_id +
                            ", playTime=" + playTime +
                            ", isPause=" + isPause +
                            ", textMark='" + textMark + '\'' +
                            ", fullTextMark='" + fullTextMark + '\'' +
                            ", role=" + role +
                            ", allTextStar='" + allTextStar + '\'' +
                            ", badList=" + badList +
                            ", duration=" + duration +
                            ", translation='" + translation + '\'' +
                            ", star='" + star + '\'' +
                            ", audio='" + audio + '\'' +
                            ", id=" + id +
                            ", chivoxUrl='" + chivoxUrl + '\'' +
                            ", isAllPlayed=" + isAllPlayed +
                            ", allTextBadList=" + allTextBadList +
                            ", allTextChivoxUrl='" + allTextChivoxUrl + '\'' +
                            ", allTextMySound='" + allTextMySound + '\'' +
                            ", isPlaying=" + isPlaying +
                            '}';
                }

                /**
                 * These fields have no initializer: the strings and role stay null and the ints
                 * stay 0 until a setter runs.
                 */
                private String mySound;
                private int is_key;
                private String text;
                private int pool_id;
                private int role_id;
                private RoleBean role;
                private int duration;
                private String translation;
                private String audio;
                private int id;

                /**
                 * Separate from RoleBean.name_en; this one belongs to the sentence, has no default
                 * and is left out of toString.
                 */
                private String name_en;
                /**
                 * From here down every field starts with a non-null value of 0, false, an empty
                 * string or a new empty list, so reading one before it is set gives that value.
                 */
                private int playTime = 0;
                private boolean isPause = false;
                private String textMark = "";
                private String fullTextMark = "";
                private String allTextStar = "";
                /**
                 * Each instance gets its own empty list from this initializer; two sentences never
                 * share one through it.
                 */
                private ArrayList<String> badList = new ArrayList<>();
                private String star = "";
                private String chivoxUrl = "";
                private boolean isAllPlayed = false;
                /**
                 * allTextBadList, allTextChivoxUrl and allTextMySound are distinct from badList,
                 * chivoxUrl and mySound; setting one group leaves the other untouched.
                 */
                private ArrayList<String> allTextBadList = new ArrayList<>();
                private String allTextChivoxUrl = "";
                private String allTextMySound = "";

                public String getName_en() {
                    return name_en;
                }

                public void setName_en(String name_en) {
                    this.name_en = name_en;
                }

                public String getStar() {
                    return star;
                }

                public void setStar(String star) {
                    this.star = star;
                }

                public String getChivoxUrl() {
                    return chivoxUrl;
                }

                public void setChivoxUrl(String chivoxUrl) {
                    this.chivoxUrl = chivoxUrl;
                }

                public int getPlayTime() {
                    return playTime;
                }

                public void setPlayTime(int playTime) {
                    this.playTime = playTime;
                }

                /**
                 * Bean naming for the boolean isPause: the getter is isPause and the setter is
                 * setPause, not setIsPause.
                 */
                public boolean isPause() {
                    return isPause;
                }

                public void setPause(boolean pause) {
                    isPause = pause;
                }

                public String getTextMark() {
                    return textMark;
                }

                public void setTextMark(String textMark) {
                    this.textMark = textMark;
                }

                public String getFullTextMark() {
                    return fullTextMark;
                }

                public void setFullTextMark(String fullTextMark) {
                    this.fullTextMark = fullTextMark;
                }

                public String getAllTextStar() {
                    return allTextStar;
                }

                public void setAllTextStar(String allTextStar) {
                    this.allTextStar = allTextStar;
                }

                /**
                 * Returns the stored list itself, not a copy, so adding to the result changes this
                 * sentence's list.
                 */
                public ArrayList<String> getBadList() {
                    return badList;
                }

                /**
                 * Stores the given reference; passing null replaces the empty default, after which
                 * getBadList returns null.
                 */
                public void setBadList(ArrayList<String> badList) {
                    this.badList = badList;
                }

                /**
                 * Same pattern as isPause: isAllPlayed reads and setAllPlayed writes the
                 * isAllPlayed field.
                 */
                public boolean isAllPlayed() {
                    return isAllPlayed;
                }

                public void setAllPlayed(boolean allPlayed) {
                    isAllPlayed = allPlayed;
                }

                /**
                 * Like getBadList, returns the live list rather than a copy.
                 */
                public ArrayList<String> getAllTextBadList() {
                    return allTextBadList;
                }

                /**
                 * Passing null here also replaces the empty default list.
                 */
                public void setAllTextBadList(ArrayList<String> allTextBadList) {
                    this.allTextBadList = allTextBadList;
                }

                public String getAllTextChivoxUrl() {
                    return allTextChivoxUrl;
                }

                public void setAllTextChivoxUrl(String allTextChivoxUrl) {
                    this.allTextChivoxUrl = allTextChivoxUrl;
                }

                public String getAllTextMySound() {
                    return allTextMySound;
                }

                public void setAllTextMySound(String allTextMySound) {
                    this.allTextMySound = allTextMySound;
                }

                /**
                 * setPlaying and setIsPlaying both write the same isPlaying field, so either may
                 * be used and the last call wins.
                 */
                public void setPlaying(boolean isPlaying) {
                    this.isPlaying = isPlaying;
                }

                /**
                 * Declared among the methods with no initializer, so it starts false from the
                 * language default rather than from an explicit value like the fields above.
                 */
                private boolean isPlaying;

                public boolean isPlaying() {
                    return isPlaying;
                }

                public void setIsPlaying(boolean isPlaying) {
                    this.isPlaying = isPlaying;
                }

                public int getIs_key() {
                    return is_key;
                }

                public void setIs_key(int is_key) {
                    this.is_key = is_key;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public int getPool_id() {
                    return pool_id;
                }

                public void setPool_id(int pool_id) {
                    this.pool_id = pool_id;
                }

                public int getRole_id() {
                    return role_id;
                }

                public void setRole_id(int role_id) {
                    this.role_id = role_id;
                }

                /**
                 * Returns the stored RoleBean, or null if none was set.
                 */
                public RoleBean getRole() {
                    return role;
                }

                public void setRole(RoleBean role) {
                    this.role = role;
                }

                public int getDuration() {
                    return duration;
                }

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public String getTranslation() {
                    return translation;
                }

                public void setTranslation(String translation) {
                    this.translation = translation;
                }

                public String getAudio() {
                    return audio;
                }

                public void setAudio(String audio) {
                    this.audio = audio;
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                /**
                 * The speaker of a sentence; no field has an initializer, so the strings are null
                 * and the ints 0 until set.
                 */
                public static class RoleBean implements Serializable {
                    private String portrait;
                    private int image_id;
                    private String name_en;
                    private int id;
                    private String name_zh;

                    /**
                     * Prints all five fields, with the strings in single quotes.
                     */
                    @Override
                    public String toString() {
                        return "RoleBean{" +
                                "portrait='" + portrait + '\'' +
                                ", image_id=" + image_id +
                                ", name_en='" + name_en + '\'' +
                                ", id=" + id +
                                ", name_zh='" + name_zh + '\'' +
                                '}';
                    }

                    public String getPortrait() {
                        return portrait;
                    }

                    public void setPortrait(String portrait) {
                        this.portrait = portrait;
                    }

                    public int getImage_id() {
                        return image_id;
                    }

                    public void setImage_id(int image_id) {
                        this.image_id = image_id;
                    }

                    public String getName_en() {
                        return name_en;
                    }

                    public void setName_en(String name_en) {
                        this.name_en = name_en;
                    }

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getName_zh() {
                        return name_zh;
                    }

                    public void setName_zh(String name_zh) {
                        this.name_zh = name_zh;
                    }
                }
            }
        }

        /**
         * One catalog entry with level, id and name; the ints default to 0 and name to null.
         */
        public static class CatalogsBean implements Serializable {

            private int level;
            private int id;
            private String name;

            /**
             * Prints level, id and name, with name quoted.
             */
            @Override
            public String toString() {
                return "CatalogsBean{" +
                        "level=" + level +
                        ", id=" + id +
                        ", name='" + name + '\'' +
                        '}';
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
