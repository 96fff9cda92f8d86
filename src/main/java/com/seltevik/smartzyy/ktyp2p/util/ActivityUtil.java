/*
 * Keeps one process-wide list of activities that callers register and unregister, and finds or
 * finishes activities by a name built as the package name, a dot, and the local class name. Every
 * method rebuilds that name from each listed activity in the same way, so names passed in must use
 * the same form. The list is static and shared by all callers.
 */
package com.seltevik.smartzyy.ktyp2p.util;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityUtil {

    /**
     * Entries stay in registration order and may repeat, because addActivity does not check for
     * duplicates.
     */
    public static List<Activity> activityList = new ArrayList<>();

    /**
     * 按完整类名关闭多个Activity
     * @param classNames
     */
    public static void closeActivityByName(String... classNames ){
        // For each requested name only the first matching entry is finished, because of the break
        // below; a second instance of the same class stays open. This method does not take the
        // finished activity out of the list.
        for (String className: classNames){
                for(Activity activity:activityList){
                    String aName = "";
                        if(activity!=null){
                            aName = activity.getPackageName()+"."+ activity.getLocalClassName();
                        }else{
                            continue;
                        }
                        if(aName.equals(className)){
                            activity.finish();
                            break;
                        }
                }
        }
    }

    /**
     * 添加 Activity
     */
    public static void addActivity(Activity activity) {
        if (activityList != null ) {
            activityList.add(activity);
        }
    }

    /**
     * 移除 Activity
     */
    public static void removeActivity(Activity activity) {
        // A null activity gives an empty name, which the check below treats as nothing to remove.
        String aName = activity!=null?(activity.getPackageName()+"."+ activity.getLocalClassName()):"";
        if (activityList != null && !TextUtils.isEmpty(aName)  ) {
            // 使用iterator的it.remove()删除，防止集合遍历时的并发修改异常
            for(Iterator<Activity> it = activityList.iterator();it.hasNext();){
                Activity listed = it.next();
                String listedName = "";
                if(listed !=null ){
                    listedName = listed.getPackageName()+"."+ listed.getLocalClassName();
                }else{
                    continue;
                }
                // Matching is by name, not by identity, so every listed entry of the same class is
                // removed, not only the one passed in.
                if(listedName.equals(aName)){
                    it.remove();
                }

            }
        }
    }

    /**
     * 判断Activity是否存在
     * @param className
     * @return
     */
    public static boolean isHasActivityByName(String className ){
        boolean isExist = false;
        if(activityList == null || TextUtils.isEmpty(className)){
            return isExist;
        }
        for(Activity activity:activityList){
            String aName = activity.getPackageName()+"."+ activity.getLocalClassName();
            // Matches when either string contains the other, so a partial name such as "Main"
            // matches "com.x.MainActivity".
            if(className.contains(aName) ||aName.contains(className)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }


}
