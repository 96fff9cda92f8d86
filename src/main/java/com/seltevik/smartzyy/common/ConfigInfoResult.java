/*
 * Holds the parsed getConfigInfo reply as plain beans with getters and setters. data carries the
 * configuration, and its nested beans group the sections: menu entries, privacy notice, settings
 * with URL holders, contact, two ad lists, app package and ring call data. None of these classes
 * declares a serialVersionUID, so the JVM derives one from each class's shape. Adding, removing or
 * renaming a member changes that value, and an object saved earlier then fails to read back, which
 * ZlpSpUtil.readObject reports as null.
 */
package com.seltevik.smartzyy.common;

import java.util.List;
import java.io.Serializable;

/**
 * The reply of getConfigInfo (errcode envelope). ConfigInfo is stored whole by ConfigUtil, so it and its beans are Serializable; each section comes with the version it has on the server.
 */
public class ConfigInfoResult implements Serializable {
    /**
     * null until setData runs, so a chain such as getData().getAd() must check it first.
     */
    private ConfigInfo data;

    public ConfigInfo getData() {
        return data;
    }

    public void setData(ConfigInfo data) {
        this.data = data;
    }

    /**
     * ObjectOutputStream walks the whole object graph, so every nested bean and list element must
     * be Serializable. Otherwise writeObject throws NotSerializableException, which saveObject
     * rethrows as IllegalArgumentException.
     */
    public static class ConfigInfo implements Serializable {
        /**
         * The int version fields default to 0 when never set, so a version of 0 and a missing one
         * look the same.
         */
        private int pn_ver;

        public int getPn_ver() {
            return pn_ver;
        }

        public void setPn_ver(int pn_ver) {
            this.pn_ver = pn_ver;
        }

        /**
         * Unlike the int versions, app_ver is text, so ordering needs parsing: as strings,
         * "1.10".compareTo("1.9") is negative, while 10 is greater than 9 as numbers.
         */
        private String app_ver;

        public String getApp_ver() {
            return app_ver;
        }

        public void setApp_ver(String app_ver) {
            this.app_ver = app_ver;
        }

        private int my_menu_ver;

        public int getMy_menu_ver() {
            return my_menu_ver;
        }

        public void setMy_menu_ver(int my_menu_ver) {
            this.my_menu_ver = my_menu_ver;
        }

        private int ad_ver;

        public int getAd_ver() {
            return ad_ver;
        }

        public void setAd_ver(int ad_ver) {
            this.ad_ver = ad_ver;
        }

        private int cfg_ver;

        public int getCfg_ver() {
            return cfg_ver;
        }

        public void setCfg_ver(int cfg_ver) {
            this.cfg_ver = cfg_ver;
        }

        private int contact_ver;

        public int getContact_ver() {
            return contact_ver;
        }

        public void setContact_ver(int contact_ver) {
            this.contact_ver = contact_ver;
        }

        /**
         * Each list field stays null until set, and a set list may be empty, so callers need to
         * handle both. Serialization keeps the elements and their order.
         */
        private List<MyMenuBean> my_menu;

        public List<MyMenuBean> getMy_menu() {
            return my_menu;
        }

        public void setMy_menu(List<MyMenuBean> my_menu) {
            this.my_menu = my_menu;
        }

        private PrivacyNoticeBean privacy_notice;

        public PrivacyNoticeBean getPrivacy_notice() {
            return privacy_notice;
        }

        public void setPrivacy_notice(PrivacyNoticeBean privacy_notice) {
            this.privacy_notice = privacy_notice;
        }

        private ConfigBean config_info;

        public ConfigBean getConfig_info() {
            return config_info;
        }

        public void setConfig_info(ConfigBean config_info) {
            this.config_info = config_info;
        }

        /**
         * This bean carries an int version of its own, separate from the version ints in
         * ConfigInfo.
         */
        private UcpaasContactBean ucpaas_contact;

        public UcpaasContactBean getUcpaas_contact() {
            return ucpaas_contact;
        }

        public void setUcpaas_contact(UcpaasContactBean ucpaas_contact) {
            this.ucpaas_contact = ucpaas_contact;
        }

        /**
         * ad and new_ad are separate lists of different bean types; NewAdBean adds res_type and
         * img_size to the image and url that AdBean holds.
         */
        private List<AdBean> ad;

        public List<AdBean> getAd() {
            return ad;
        }

        public void setAd(List<AdBean> ad) {
            this.ad = ad;
        }

        private List<NewAdBean> new_ad;

        public List<NewAdBean> getNew_ad() {
            return new_ad;
        }

        public void setNew_ad(List<NewAdBean> new_ad) {
            this.new_ad = new_ad;
        }

        private AppPkgBean app_pkg;

        public AppPkgBean getApp_pkg() {
            return app_pkg;
        }

        public void setApp_pkg(AppPkgBean app_pkg) {
            this.app_pkg = app_pkg;
        }

        private RingCallDataBean ring_call_data;

        public RingCallDataBean getRing_call_data() {
            return ring_call_data;
        }

        public void setRing_call_data(RingCallDataBean ring_call_data) {
            this.ring_call_data = ring_call_data;
        }

        /**
         * Three strings, each null until set.
         */
        public static class MyMenuBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            private String icon;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }
        }

        /**
         * Same shape as MyMenuBean apart from content in place of icon; the two classes are not
         * related by type.
         */
        public static class PrivacyNoticeBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * Mixes plain strings with nested beans. The six fields typed UrlBean, or one of its
         * subclasses, share only a url.
         */
        public static class ConfigBean implements Serializable {
            private String service_phone;

            public String getService_phone() {
                return service_phone;
            }

            public void setService_phone(String service_phone) {
                this.service_phone = service_phone;
            }

            private ApplyKeyBean applykey;

            public ApplyKeyBean getApplykey() {
                return applykey;
            }

            public void setApplykey(ApplyKeyBean applykey) {
                this.applykey = applykey;
            }

            private NoticeBean notice;

            public NoticeBean getNotice() {
                return notice;
            }

            public void setNotice(NoticeBean notice) {
                this.notice = notice;
            }

            private BtnDiscoverBean btn_discover;

            public BtnDiscoverBean getBtn_discover() {
                return btn_discover;
            }

            public void setBtn_discover(BtnDiscoverBean btn_discover) {
                this.btn_discover = btn_discover;
            }

            /**
             * A field declared as UrlBean may hold an ApplyKeyBean or a BtnDiscoverBean;
             * serialization writes and restores the runtime class.
             */
            private UrlBean certificationV2;

            public UrlBean getCertificationV2() {
                return certificationV2;
            }

            public void setCertificationV2(UrlBean certificationV2) {
                this.certificationV2 = certificationV2;
            }

            private UrlBean holdpic;

            public UrlBean getHoldpic() {
                return holdpic;
            }

            public void setHoldpic(UrlBean holdpic) {
                this.holdpic = holdpic;
            }

            private UrlBean cerified;

            public UrlBean getCerified() {
                return cerified;
            }

            public void setCerified(UrlBean cerified) {
                this.cerified = cerified;
            }

            private UrlBean uploadAvatar;

            public UrlBean getUploadAvatar() {
                return uploadAvatar;
            }

            public void setUploadAvatar(UrlBean uploadAvatar) {
                this.uploadAvatar = uploadAvatar;
            }

            private UrlBean uploadIdCard;

            public UrlBean getUploadIdCard() {
                return uploadIdCard;
            }

            public void setUploadIdCard(UrlBean uploadIdCard) {
                this.uploadIdCard = uploadIdCard;
            }

            /**
             * The score is kept as text, so numeric use needs parsing: Float.parseFloat throws
             * NullPointerException on null and NumberFormatException on non-numeric text.
             */
            private String idcardFaceCompareScore;

            public String getIdcardFaceCompareScore() {
                return idcardFaceCompareScore;
            }

            public void setIdcardFaceCompareScore(String idcardFaceCompareScore) {
                this.idcardFaceCompareScore = idcardFaceCompareScore;
            }

            /**
             * Declares nothing of its own: it inherits url, its accessors and Serializable from
             * UrlBean, and differs only in type.
             */
            public static class ApplyKeyBean extends UrlBean {
            }

            /**
             * Declares its own url instead of extending UrlBean, so it cannot be assigned to a
             * UrlBean field.
             */
            public static class NoticeBean implements Serializable {
                private String content;

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }

                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            public static class BtnDiscoverBean extends UrlBean {
            }

            /**
             * Base of ApplyKeyBean and BtnDiscoverBean. Deserialization checks each class in the
             * chain, so changing this class also stops stored objects of both subclasses from
             * reading back.
             */
            public static class UrlBean implements Serializable {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        /**
         * phones is null until set; each number is kept as a String.
         */
        public static class UcpaasContactBean implements Serializable {
            private int version;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }

            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            private List<String> phones;

            public List<String> getPhones() {
                return phones;
            }

            public void setPhones(List<String> phones) {
                this.phones = phones;
            }
        }

        /**
         * Two strings, each null until set; NewAdBean repeats both rather than extending this
         * class.
         */
        public static class AdBean implements Serializable {
            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class NewAdBean implements Serializable {
            private String res_type;

            public String getRes_type() {
                return res_type;
            }

            public void setRes_type(String res_type) {
                this.res_type = res_type;
            }

            private String image;

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            private String img_size;

            public String getImg_size() {
                return img_size;
            }

            public void setImg_size(String img_size) {
                this.img_size = img_size;
            }

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class AppPkgBean implements Serializable {
            /**
             * force is text, not a boolean, so any test of it is a string comparison and must
             * handle null.
             */
            private String force;

            public String getForce() {
                return force;
            }

            public void setForce(String force) {
                this.force = force;
            }

            private String content;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        /**
         * timestamp and ring_timeout are longs, so values above Integer.MAX_VALUE fit; each reads
         * 0 when never set.
         */
        public static class RingCallDataBean implements Serializable {
            private long timestamp;

            public long getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(long timestamp) {
                this.timestamp = timestamp;
            }

            private long ring_timeout;

            public long getRing_timeout() {
                return ring_timeout;
            }

            public void setRing_timeout(long ring_timeout) {
                this.ring_timeout = ring_timeout;
            }

            /**
             * The remaining string fields are null until set.
             */
            private String gate_name;

            public String getGate_name() {
                return gate_name;
            }

            public void setGate_name(String gate_name) {
                this.gate_name = gate_name;
            }

            private String gate_av_id;

            public String getGate_av_id() {
                return gate_av_id;
            }

            public void setGate_av_id(String gate_av_id) {
                this.gate_av_id = gate_av_id;
            }

            private String device_id;

            public String getDevice_id() {
                return device_id;
            }

            public void setDevice_id(String device_id) {
                this.device_id = device_id;
            }

            private String user_avatar;

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }
        }
    }
}
