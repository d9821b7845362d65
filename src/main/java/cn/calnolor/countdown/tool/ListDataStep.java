/*
 * Saves one Bean as a JSON string in a private SharedPreferences file and loads it back, keyed by
 * the Bean's msg value; clearBean wipes the whole file.
 */
package cn.calnolor.countdown.tool;

import android.content.Context;
import android.content.SharedPreferences;

import cn.calnolor.countdown.app.MyApp;
import cn.calnolor.countdown.bean.Bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class ListDataStep {

    /**
     * This is a separate file from ListDataSave, so clearing one leaves the other intact.
     */
    private static final String SP_PEOPLE_LIST = "SP_PEOPLE_LIST2";

    public static Bean getBean(String KEY_PEOPLE_LIST) {
        Bean people = new Bean();
        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(KEY_PEOPLE_LIST, "");  //获取存储文件中键为KEY_PEOPLE_LIST的数据，若无，默认值为""
        if (json != "") {
            //进行json转换
            Gson gson = new Gson();
            people = gson.fromJson(json, new TypeToken<Bean>() {
            }.getType());
        }
        // When nothing is stored under the key, a new default Bean comes back rather than null.
        return people;
    }

    //将数据存入存储文件
    public static void setBean(Bean people) {

        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);

        //因为存入的是键值对，所以需要进行json转换
        Gson gson = new Gson();
        String json = gson.toJson(people);

        //定义存储文件编辑对象
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key is the Bean's own msg, so getBean must be given that same value; saving another
        // Bean with an equal msg overwrites the first.
        editor.putString(people.getMsg(), json);
        // commit writes synchronously, so a getBean right after this sees the new value.
        editor.commit();

    }

    //清除数据
    public static void clearBean() {
        SharedPreferences sharedPreferences = MyApp.Companion.getInstance().getSharedPreferences(SP_PEOPLE_LIST, Context.MODE_PRIVATE);
        // Removes every stored Bean in this file, whatever its key.
        sharedPreferences.edit().clear().commit();
    }
}
