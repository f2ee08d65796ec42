/*
 * Holds an id and a content block as a plain data bean. The content block has storage figures and
 * terminal start and end times, all as strings, plus a list of ProBean entries that each have a
 * name, a stay time and an id. The nested classes have only accessors, and every field stays null
 * until set.
 */
package com.welrolia.server.entity;

import java.util.List;

public class C2STmsgAndProListEntity {

    private String id;
    /**
     * Null until setContent is called, so readers must check before reading storage or program
     * data.
     */
    private ContentBean content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Declared static so it can be created without an instance of the enclosing class.
     */
    public static class ContentBean {

        private String CurrentPro;
        private String TotalStorage;
        private String FreeStorage;
        private String UsedStorage;
        private String TerminalStartTime;
        private String TerminalEndTime;
        /**
         * Stays null until setPro is called; getPro returns the stored list itself, not a copy.
         */
        private List<ProBean> Pro;

        public String getCurrentPro() {
            return CurrentPro;
        }

        public void setCurrentPro(String CurrentPro) {
            this.CurrentPro = CurrentPro;
        }

        public String getTotalStorage() {
            return TotalStorage;
        }

        public void setTotalStorage(String TotalStorage) {
            this.TotalStorage = TotalStorage;
        }

        public String getFreeStorage() {
            return FreeStorage;
        }

        public void setFreeStorage(String FreeStorage) {
            this.FreeStorage = FreeStorage;
        }

        public String getUsedStorage() {
            return UsedStorage;
        }

        public void setUsedStorage(String UsedStorage) {
            this.UsedStorage = UsedStorage;
        }

        public String getTerminalStartTime() {
            return TerminalStartTime;
        }

        public void setTerminalStartTime(String TerminalStartTime) {
            this.TerminalStartTime = TerminalStartTime;
        }

        public String getTerminalEndTime() {
            return TerminalEndTime;
        }

        public void setTerminalEndTime(String TerminalEndTime) {
            this.TerminalEndTime = TerminalEndTime;
        }

        public List<ProBean> getPro() {
            return Pro;
        }

        public void setPro(List<ProBean> Pro) {
            this.Pro = Pro;
        }

        /**
         * Also static, so each entry can be built on its own and then added to the Pro list.
         */
        public static class ProBean {

            private String Name;
            private String StayTime;
            private String Id;

            public String getName() {
                return Name;
            }

            public void setName(String Name) {
                this.Name = Name;
            }

            public String getStayTime() {
                return StayTime;
            }

            public void setStayTime(String StayTime) {
                this.StayTime = StayTime;
            }

            public String getId() {
                return Id;
            }

            /**
             * The parameter is a lowercase id and the field is Id, so the assignment needs no this
             * qualifier.
             */
            public void setId(String id) {
                Id = id;
            }
        }
    }
}
