/*
 * Persists a list of Bean as one JSON string in the SP_PEOPLE_LIST preferences file. setBean
 * writes the whole value synchronously, getBean reads it back, and clearBean empties the file;
 * none of them merge with what is stored. The file is separate from SPUtils' package-name file, so
 * clearing one leaves the other intact.
 */
package cn.calnolor.countdown.tool;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.bean.Bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores one list of Bean as a JSON string under a single key, in its own preferences file.
 */
public class ListDataSave {

    //首先定义存储数据文件
    private static final String SP_PEOPLE_LIST = "SP_PEOPLE_LIST";
    //定义人物列表的名字
    private static final String KEY_PEOPLE_LIST_DATA = "KEY_PEOPLE_LIST_DATA";
    //获取存储文件的列表数据
    public List<Bean> getBean() {
        // This is returned as-is when nothing is stored, so callers get an empty list rather than
        // null.
        List<Bean> people = new ArrayList<Bean>();
        // Needs MyApp.onCreate to have run, since the instance is lateinit.
        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_PEOPLE_LIST_DATA, "");  //获取存储文件中键为KEY_PEOPLE_LIST_DATA的数据，若无，默认值为""
        // Every element is rebuilt as a plain Bean with only msg and status, whatever subclass was
        // saved.
        if (json != "") {
//进行json转换
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the List<Bean> element type, which erasure would
            // otherwise lose.
            people = gson.fromJson(json, new TypeToken<List<Bean>>() {
            }.getType());
        }
        return people;
    }

    //将数据存入存储文件
    public void setBean(List<Bean> people) {
        // Both overloads write the same key the same way, so the last call of either wins.
        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);
//因为存入的是键值对，所以需要进行json转换
        Gson gson = new Gson();
        // The whole stored list is overwritten. Commit writes synchronously on the calling thread.
        String json = gson.toJson(people);
//定义存储文件编辑对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
//将json数据传入文件对象，键为KEY_PEOPLE_LIST_DATA
        editor.putString(KEY_PEOPLE_LIST_DATA, json);
//提交数据
        editor.commit();
    }

    //将数据存入存储文件
    public void setBean(Bean people) {
        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);
//因为存入的是键值对，所以需要进行json转换
        List<Bean> mList=new ArrayList<>();
        // This replaces any stored list with a one-element list; it does not append.
        mList.add(people);
        Gson gson = new Gson();
        String json = gson.toJson(mList);
//定义存储文件编辑对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
//将json数据传入文件对象，键为KEY_PEOPLE_LIST_DATA
        editor.putString(KEY_PEOPLE_LIST_DATA, json);
//提交数据
        editor.commit();
    }

    //清除数据
    public void clearBean() {
        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);
        // This clears every key in the preferences file, not only the list key.
        sharedPreferences.edit().clear().commit();
    }
}
