/*
 * Keeps the current province in a static LiveData backed by the database row with id 0, plus a
 * fixed list of selectable provinces. getCurrentProvince reads that row on the caller's thread
 * until a value is set, and falls back to a built-in default. saveProvince and selectProvince
 * write the row on the IO executor and then call postValue, so observers see the change later on
 * the main thread. selectProvince looks the code up in the fixed list, which it builds on demand,
 * and an automatic call leaves a manual choice untouched.
 */
package com.tv.cache.channel;

import androidx.lifecycle.MutableLiveData;

import com.tv.base.app.AppExecutors;
import com.tv.cache.database.AppDatabase;
import com.tv.cache.database.entity.ProvinceEntity;
import com.tv.cache.model.ProvinceModel;

import java.util.ArrayList;
import java.util.List;

public class ProvinceManager {

    /**
     * Shared by every caller; once it holds a value, getCurrentProvince no longer reads the
     * database.
     */
    private static MutableLiveData<ProvinceModel> currentProvince = new MutableLiveData<>();

    /**
     * Null until populateProvinces builds it; getProvinceList and selectProvince both build it on
     * demand.
     */
    private static List<ProvinceModel> provinceList;

    /**
     * Fills the LiveData (made with the class, so every thread gets the same one) only once. It
     * uses the row with id 0 if present, otherwise a built-in default. It calls setValue, which
     * LiveData allows only on the main thread.
     */
    public static MutableLiveData<ProvinceModel> getCurrentProvince() {
        if (currentProvince == null) {
            currentProvince = new MutableLiveData<>();
        }
        if (currentProvince.getValue() != null) {
            return currentProvince;
        }
        ProvinceEntity provinceEntity = AppDatabase.getInstance().provinceDao().getProvinceById(0);
        if (provinceEntity != null) {
            ProvinceModel provinceInfo = new ProvinceModel(provinceEntity.getCode(), provinceEntity.getName());
            currentProvince.setValue(provinceInfo);
            return currentProvince;
        }
        ProvinceModel defaultProvince = new ProvinceModel("33", "浙江省");
        currentProvince.setValue(defaultProvince);
        return currentProvince;
    }

    /**
     * Reads the id-0 row on each call rather than the LiveData, so it returns null when nothing
     * has been saved, even though getCurrentProvince would report the default.
     */
    public static String getCurrentProvinceCode() {
        ProvinceEntity provinceEntity = AppDatabase.getInstance().provinceDao().getProvinceById(0);
        if (provinceEntity != null) {
            return provinceEntity.getCode();
        }
        return null;
    }

    /**
     * Returns a copy, so callers can change the result without touching the shared list that
     * selectProvince searches.
     */
    public static List<ProvinceModel> getProvinceList() {
        if (provinceList == null) {
            populateProvinces();
        }
        return new ArrayList<>(provinceList);
    }

    static void initProvinces() {
        populateProvinces();
    }

    /**
     * Replaces the list with a new one on each call, so calling initProvinces again rebuilds it
     * rather than appending duplicates.
     */
    private static void populateProvinces() {
        provinceList = new ArrayList<>();
        provinceList.add(new ProvinceModel("11", "北京"));
        provinceList.add(new ProvinceModel("12", "天津"));
        provinceList.add(new ProvinceModel("13", "河北"));
        provinceList.add(new ProvinceModel("14", "山西"));
        provinceList.add(new ProvinceModel("15", "内蒙古"));
        provinceList.add(new ProvinceModel("21", "辽宁"));
        provinceList.add(new ProvinceModel("22", "吉林"));
        provinceList.add(new ProvinceModel("23", "黑龙江"));
        provinceList.add(new ProvinceModel("31", "上海"));
        provinceList.add(new ProvinceModel("32", "江苏"));
        provinceList.add(new ProvinceModel("33", "浙江"));
        provinceList.add(new ProvinceModel("34", "安徽"));
        provinceList.add(new ProvinceModel("35", "福建"));
        provinceList.add(new ProvinceModel("36", "江西"));
        provinceList.add(new ProvinceModel("37", "山东"));
        provinceList.add(new ProvinceModel("41", "河南"));
        provinceList.add(new ProvinceModel("42", "湖北"));
        provinceList.add(new ProvinceModel("43", "湖南"));
        provinceList.add(new ProvinceModel("44", "广东"));
        provinceList.add(new ProvinceModel("45", "广西"));
        provinceList.add(new ProvinceModel("46", "海南"));
        provinceList.add(new ProvinceModel("50", "重庆"));
        provinceList.add(new ProvinceModel("51", "四川"));
        provinceList.add(new ProvinceModel("52", "贵州"));
        provinceList.add(new ProvinceModel("53", "云南"));
        provinceList.add(new ProvinceModel("54", "西藏"));
        provinceList.add(new ProvinceModel("61", "陕西"));
        provinceList.add(new ProvinceModel("62", "甘肃"));
        provinceList.add(new ProvinceModel("63", "青海"));
        provinceList.add(new ProvinceModel("64", "宁夏"));
        provinceList.add(new ProvinceModel("65", "新疆"));
    }

    /**
     * Runs on the IO executor, so it returns before the write happens; the LiveData changes only
     * after the insert, through postValue, which may be called off the main thread.
     */
    public static void saveProvince(final ProvinceEntity provinceEntity) {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppDatabase.getInstance().provinceDao().insertProvince(provinceEntity);
                if (currentProvince == null) {
                    currentProvince = new MutableLiveData<>();
                }
                ProvinceModel provinceInfo = new ProvinceModel(provinceEntity.getCode(), provinceEntity.getName());
                currentProvince.postValue(provinceInfo);
            }
        });
    }

    public static void selectProvince(final String code, final boolean manual) {
        AppExecutors.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // An automatic selection never overrides a province the user picked manually
                if (!manual) {
                    ProvinceEntity saved = AppDatabase.getInstance().provinceDao().getProvinceById(0);
                    if (saved != null && saved.isManual()) {
                        return;
                    }
                }
                // The loop below needs the list, and this task may run before anyone has called
                // getProvinceList.
                if (provinceList == null) {
                    initProvinces();
                }
                for (ProvinceModel province : provinceList) {
                    // An unknown code matches nothing, so nothing is saved or posted. For example,
                    // code "33" matches the entry at index 10 and stores row 0 with that entry's
                    // name.
                    if (province.getCode().equals(code)) {
                        // Always id 0, so each selection overwrites the single saved row that the
                        // readers above look up; the manual flag is kept for the check at the top.
                        ProvinceEntity entity = new ProvinceEntity(0, code, province.getName(), manual);
                        AppDatabase.getInstance().provinceDao().insertProvince(entity);
                        if (currentProvince == null) {
                            currentProvince = new MutableLiveData<>();
                        }
                        currentProvince.postValue(province);
                        return;
                    }
                }
            }
        });
    }
}
