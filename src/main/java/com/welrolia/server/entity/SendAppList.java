/*
 * Holds a query id together with a list of installed-package beans, as public mutable fields.
 */
package com.welrolia.server.entity;

import com.welrolia.bean.InstalledPackageBean;

import java.util.List;

public class SendAppList {

    public String queryId;
    public List<InstalledPackageBean> appList;
}
