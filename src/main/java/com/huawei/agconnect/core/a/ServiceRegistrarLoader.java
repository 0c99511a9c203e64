/*
 * Finds the service registrars named in the meta-data of the ServiceDiscovery manifest entry,
 * creates them by reflection and collects the components they provide. loadServices drives the
 * work: getMetaData reads the bundle, getRegistrarNames keeps the marked entries and orders their
 * class names by priority, and loadRegistrar creates each class. A failure at any step is logged
 * and skipped, so a bad entry loses only its own components.
 */
package com.huawei.agconnect.core.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.core.ServiceDiscovery;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import unnamed.ServiceComponent;
import unnamed.ServiceRegistrar;

public class ServiceRegistrarLoader {
  public final Context context;

  public ServiceRegistrarLoader(Context context) {
    this.context = context;
  }

  /**
   * Returns null after logging when the class is missing, is not a ServiceRegistrar, or cannot be
   * instantiated. newInstance needs an accessible constructor with no arguments.
   */
  public final <T extends ServiceRegistrar> T loadRegistrar(String str) {
    String localizedMessage;
    StringBuilder sb;
    String str2 = StringDecoder._se_v1("").intern();
    String str3 = StringDecoder._se_v1("").intern();
    try {
      Class<ServiceRegistrar> cls = ServiceRegistrar.class;
      Class<?> loaded = Class.forName(str);
      // The type check comes before instantiation, so a class of another type is never
      // constructed.
      if (cls.isAssignableFrom(loaded)) {
        return (T) ((ServiceRegistrar) Class.forName(str).newInstance());
      }
      Log.e(str3, loaded + StringDecoder._se_v1("").intern());
      return null;
    } catch (ClassNotFoundException e) {
      sb = new StringBuilder();
      sb.append(StringDecoder._se_v1("").intern());
      localizedMessage = e.getMessage();
    } catch (InstantiationException e2) {
      sb = new StringBuilder();
      sb.append(str2);
      localizedMessage = e2.getLocalizedMessage();
    } catch (IllegalAccessException e3) {
      sb = new StringBuilder();
      sb.append(str2);
      localizedMessage = e3.getLocalizedMessage();
    }
    // Each catch branch leaves a prefix in sb, and that prefix is logged here together with the
    // exception's message.
    sb.append(localizedMessage);
    Log.e(str3, sb.toString());
    return null;
  }

  public List<ServiceComponent> loadServices() {
    String str = StringDecoder._se_v1("").intern();
    Log.i(str, StringDecoder._se_v1("").intern());
    List<String> serviceNames = getRegistrarNames();
    ArrayList arrayList = new ArrayList();
    // Registrars are handled in priority order, so their components are added to the list in that
    // order. For each registrar, initialize runs before getServices.
    for (String str2 : serviceNames) {
      ServiceRegistrar loadService = loadRegistrar(str2);
      if (loadService != null) {
        loadService.initialize(this.context);
        List<ServiceComponent> components = loadService.getServices(this.context);
        // A registrar that returns null components adds nothing, and the loop continues.
        if (components != null) {
          arrayList.addAll(components);
        }
      }
    }
    Log.i(str, StringDecoder._se_v1("").intern() + arrayList.size());
    return arrayList;
  }

  // Registrar class names from the service meta-data, sorted by their priority suffix
  public final List<String> getRegistrarNames() {
    ArrayList arrayList = new ArrayList();
    Bundle metaData = getMetaData();
    if (metaData == null) {
      return arrayList;
    }
    StringBuilder sb;
    // Keyed by class name, so a name listed twice keeps whichever priority is put last in the
    // keySet iteration.
    HashMap hashMap = new HashMap(10);
    for (String str : metaData.keySet()) {
      String string = metaData.getString(str);
      String str2 = StringDecoder._se_v1("").intern();
      // Entries whose value is not the marker string are skipped, and a null value also fails this
      // check.
      if (str2.equals(string)) {
        String str3 = StringDecoder._se_v1("").intern();
        String[] split = str.split(str3);
        int length = split.length;
        String str5 = StringDecoder._se_v1("").intern();
        // The key is split on a separator. Two parts give a class name and a priority, one part
        // gives the name with the default priority 1000, and more parts are logged and skipped.
        // For example, a name with priority 5 sorts ahead of a plain name.
        if (length == 2) {
          try {
            hashMap.put(split[0], Integer.valueOf(split[1]));
          } catch (NumberFormatException e) {
            sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(e.getMessage());
            Log.e(str5, sb.toString());
          }
        } else if (split.length == 1) {
          hashMap.put(split[0], 1000);
        } else {
          sb = new StringBuilder();
          sb.append(StringDecoder._se_v1("").intern());
          sb.append(str);
          Log.e(str5, sb.toString());
        }
      }
    }
    ArrayList arrayList2 = new ArrayList(hashMap.entrySet());
    // Sorts ascending by priority, so lower numbers come first. Collections.sort is stable, so
    // equal priorities keep the HashMap's iteration order.
    Collections.sort(arrayList2, new PriorityComparator());
    Iterator it = arrayList2.iterator();
    while (it.hasNext()) {
      arrayList.add((String) ((Entry) it.next()).getKey());
    }
    return arrayList;
  }

  public final Bundle getMetaData() {
    String str = StringDecoder._se_v1("").intern();
    PackageManager packageManager = this.context.getPackageManager();
    // Every failure here returns null, and getRegistrarNames then returns an empty list.
    if (packageManager == null) {
      return null;
    }
    try {
      // GET_META_DATA is required here, because without it the returned ServiceInfo carries no
      // meta-data bundle.
      ServiceInfo serviceInfo = packageManager.getServiceInfo(new ComponentName(this.context, ServiceDiscovery.class), PackageManager.GET_META_DATA);
      if (serviceInfo != null) {
        return serviceInfo.metaData;
      }
      Log.e(str, StringDecoder._se_v1("").intern());
      return null;
    } catch (NameNotFoundException e) {
      Log.e(str, StringDecoder._se_v1("").intern() + e.getLocalizedMessage());
      return null;
    }
  }

  /**
   * Orders map entries by their Integer values, ascending. For example, priorities 5 and 1000 give
   * 5 - 1000 = -995, so the entry with 5 comes first.
   */
  public static class PriorityComparator implements Serializable, Comparator {

    private PriorityComparator() {}

    public int comparePriority(Entry<String, Integer> entry, Entry<String, Integer> entry2) {
      return entry.getValue().intValue() - entry2.getValue().intValue();
    }

    @Override
    public int compare(Object obj, Object obj2) {
       return comparePriority((Entry) obj, (Entry) obj2);
    }
  }
}
