/*
 * Mirrors the JSON of the system-settings response as read-only nested objects: a status wrapper,
 * a DataBean with upload and class-joining settings, and a HostsBean of service base addresses. No
 * setters exist, so values arrive only through reflective JSON parsing. Any key missing from the
 * response leaves its field null, or 0 for ints.
 */
package liaoning.tbkt.student.bean;

/**
 * /system/info 返回的系统设置：各服务域名、上传地址、加入班级方式等
 */
public class UrlGetBean {

    /**
     * Status is kept as a string, so callers compare text rather than a number.
     */
    private String response;
    private String message;
    /**
     * Null when the response carries no data object, for example on an error reply.
     */
    private DataBean data;

    public String getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Settings block under data; file_size and joinclass_style stay 0 if the keys are absent.
     */
    public static class DataBean {
        private HostsBean hosts;
        private String cs_phone;//客服电话
        private int file_size;//分段上传的大小
        private String upload_url;//文件上传地址
        private int joinclass_style;//加入班级方式
        private String platform_dict;//平台字典 "名称:id,名称:id"

        public HostsBean getHosts() {
            return hosts;
        }

        public String getCs_phone() {
            return cs_phone;
        }

        public int getFile_size() {
            return file_size;
        }

        public String getUpload_url() {
            return upload_url;
        }

        public int getJoinclass_style() {
            return joinclass_style;
        }

        /**
         * Returned unparsed; a caller must split on commas and then on colons, so "A:1,B:2" yields
         * A with id 1 and B with id 2.
         */
        public String getPlatform_dict() {
            return platform_dict;
        }

        /**
         * One string per named service host, returned exactly as received, with null for any host
         * the server leaves out.
         */
        public static class HostsBean {
            private String api;
            private String apisx;
            private String apisx2;
            private String apixcps;
            private String apiyy;
            private String vuestu;
            private String vuestusx;
            private String vuestusx2;
            private String vuestuxcps;
            private String vuestuyw;
            private String vuestuyy;
            private String vuetea;
            private String vueteaxcps;
            private String qr;
            private String userurl;
            private String goqgurl;
            private String other_login_url;

            public String getApi() {
                return api;
            }

            public String getApisx() {
                return apisx;
            }

            public String getApisx2() {
                return apisx2;
            }

            public String getApixcps() {
                return apixcps;
            }

            public String getApiyy() {
                return apiyy;
            }

            public String getVuestu() {
                return vuestu;
            }

            public String getVuestusx() {
                return vuestusx;
            }

            public String getVuestusx2() {
                return vuestusx2;
            }

            public String getVuestuxcps() {
                return vuestuxcps;
            }

            public String getVuestuyw() {
                return vuestuyw;
            }

            public String getVuestuyy() {
                return vuestuyy;
            }

            public String getVuetea() {
                return vuetea;
            }

            public String getVueteaxcps() {
                return vueteaxcps;
            }

            public String getQr() {
                return qr;
            }

            public String getUserurl() {
                return userurl;
            }

            public String getGoqgurl() {
                return goqgurl;
            }

            public String getOther_login_url() {
                return other_login_url;
            }

        }
    }
}
