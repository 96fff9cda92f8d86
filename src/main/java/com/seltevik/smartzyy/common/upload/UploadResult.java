/*
 * Serializable holder for the upload reply, with the stored key, url and IdCardBean nested in
 * data. When the reply has no data, getData returns null, so callers must check it before reading
 * the key or url.
 */
package com.seltevik.smartzyy.common.upload;

import com.seltevik.smartzyy.ocr.IdCardBean;
import java.io.Serializable;

/**
 * The reply of an upload: the stored file's key and public URL.
 */
public class UploadResult implements Serializable {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Null unless the reply carried ID card data.
         */
        private IdCardBean id_card_info;

        public IdCardBean getId_card_info() {
            return id_card_info;
        }

        public void setId_card_info(IdCardBean id_card_info) {
            this.id_card_info = id_card_info;
        }
    }
}
