package com.welrolia.httpdownloadfile.download.entity;

import java.util.List;

/**
 * A program package as the server sends it in commands 21 and 39 (read with Gson): its name, its
 * total size in bytes, the resources to download and the config files to write.
 */
public class ProgramEntity {

    private String programname;
    private long totalsize;
    private List<ResourceBean> resource;
    private List<ConfigurationBean> configuration;

    public String getProgramname() {
        return programname;
    }

    public long getTotalsize() {
        return totalsize;
    }

    public List<ResourceBean> getResource() {
        return resource;
    }

    public List<ConfigurationBean> getConfiguration() {
        return configuration;
    }

    public static class ResourceBean {
        private String md5;
        private String url;
        private String position;

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }

        public String getPosition() {
            return position;
        }
    }

    public static class ConfigurationBean {
        private String position;
        private String content;

        public String getPosition() {
            return position;
        }

        public String getContent() {
            return content;
        }
    }
}
