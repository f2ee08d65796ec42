/*
 * Periodic cleanup that removes expired saved messages from the database and deletes content
 * subdirectories whose XML schedules have run out. After the message pass, it walks five base
 * directories and reads the first XML file in each subdirectory. A subdirectory is deleted when
 * its latest date is before today, or, for Plan, when that date is today and the latest end time
 * has passed. Any deletion sets the static isclear flag, which makes run skip the pass until the
 * flag is reset.
 */
package com.welrolia.Time.TimeDelete;

import android.os.Environment;
import android.util.Log;

import com.welrolia.adver.TVAd_MainActivity;
import com.welrolia.db.DBManager;
import com.welrolia.fileUtil.FileUtils;
import com.welrolia.fileUtil.MyFilter;
import com.welrolia.tools.TimeUtil;
import com.welrolia.xmlParse.MessageProperty;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class DeleteTimerTask extends TimerTask
{
  private static String TAG = "DeleteTimerTask";
  private static File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/delete.log");
  private static FileWriter out;
  public static boolean isclear = false;

  @Override
  public void run()
  {
   
    if (!isclear)
      deleteAllOverdueFile();
  }

  public static void deleteAllOverdueFile()
  {
    try
    {
      String nowtime = TimeUtil.GetCurrentTime("yyyy-MM-dd HH:mm:ss");
      DBManager dbm = new DBManager(TimerManager.context);
      ArrayList<MessageProperty> mlist = dbm.querySaveMessage();
      for (int z = 0; z < mlist.size(); z++) {
        String endtime = mlist.get(z).getmEndTime();
        // String comparison gives time order only because both sides use the fixed-width,
        // zero-padded yyyy-MM-dd HH:mm:ss form; an end time in another form compares by
        // characters.
        if (nowtime.compareTo(endtime) > 0) {
          dbm.deleteSaveMessageRecord(mlist.get(z).getmId());
          Log.e(TAG, "删除了消息");
        }

      }

      if (!(file.exists())) {
        file.createNewFile();
      }
      // The static writer is closed before reopening, so repeated runs keep one append-mode handle
      // to delete.log, which is written only when a pass fails.
      if (out != null) {
        out.close();
      }
      out = new FileWriter(file, true);

      Map<String, String> map = new HashMap<String, String>();
      map.put("Normal", TVAd_MainActivity.getNormalPath());
      map.put("Emergent", TVAd_MainActivity.getEmergentPath());
      map.put("OnlyOwn", TVAd_MainActivity.getOnlyOwnPath());
      map.put("Shim", TVAd_MainActivity.getShimPath());
      map.put("Plan", TVAd_MainActivity.getPlanPath());
      // HashMap gives no fixed order, so the five directories may be visited in any order.
      for (Map.Entry<String, String> entry : map.entrySet()) {
        File baseFile = new File(entry.getValue());
        if (!(baseFile.exists())) {
          continue;
        }
        File[] dirs = baseFile.listFiles();
        MyFilter filter = new MyFilter(".xml");
        for (int i = 0; i < dirs.length; i++) {
          // Only the first file accepted by the .xml filter in each subdirectory is parsed;
          // subdirectories without one are skipped.
          File[] xmls = dirs[i].listFiles(filter);
          if (xmls == null || xmls.length == 0) {
            continue;
          }
          DocumentBuilderFactory bdf = DocumentBuilderFactory.newInstance();
          DocumentBuilder db = bdf.newDocumentBuilder();
          Document document = db.parse(xmls[0]);
          NodeList list = null;
          if (entry.getKey().equals("Plan"))
            list = document.getElementsByTagName("EndDate");
          else {
            list = document.getElementsByTagName("DueTime");
          }

          if (list.getLength() > 0) {
            // Starting from the empty string, any non-empty value wins the comparison, so the loop
            // ends with the lexicographically greatest text.
            String maxdueTime = "";
            for (int j = 0; j < list.getLength(); j++) {
              String dueTime = list.item(j).getFirstChild().getNodeValue();
              if (dueTime.compareTo(maxdueTime) > 0) {
                maxdueTime = dueTime;
              }
            }
            String nowTime = TimeUtil.GetCurrentTime("yyyy-MM-dd");
            if (nowTime.compareTo(maxdueTime) > 0) {
              FileUtils.RecursionDeleteFile(dirs[i]);
              isclear = true;
              Log.e(TAG, "删除了节目");
            }

            // A Plan whose latest end date is today is kept until the current HH:mm passes its
            // latest EndTime; with a latest EndTime of 18:30, it is deleted from 18:31 on.
            if ((entry.getKey().equals("Plan")) && (maxdueTime.compareTo(nowTime) == 0)) {
              NodeList listTime = document.getElementsByTagName("EndTime");
              String maxPlanTime = "";
              for (int j = 0; j < listTime.getLength(); j++) {
                String planTime = listTime.item(j).getFirstChild().getNodeValue();
                if (planTime.compareTo(maxPlanTime) > 0) {
                  maxPlanTime = planTime;
                }
              }
              Calendar now = Calendar.getInstance();
              // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, joined with zero padding. For
              // example, 9:05 becomes "09:05".
              String nowPlanTime = String.format(Locale.US, "%02d:%02d", now.get(11), now.get(12));
              if (nowPlanTime.compareTo(maxPlanTime) > 0) {
                FileUtils.RecursionDeleteFile(dirs[i]);
                isclear = true;
                Log.e(TAG, "删除了节目");
              }
            }
          }
        }
      }
    } catch (Exception e) {
      // Any exception ends the whole pass and skips the remaining directories; its stack trace
      // goes to delete.log only if the writer was already opened.
      e.printStackTrace();
      Log.e(TAG + ",读取xml文件出错", e.getMessage());
      try {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw, true));
        String str = sw.toString();
        if (out != null) {
          out.write(str + "\r\n");
          out.flush();
        }
      } catch (IOException e1) {
        e1.printStackTrace();
      }
    }
  }
}
