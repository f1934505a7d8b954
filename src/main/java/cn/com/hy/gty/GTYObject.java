/*
 * Base for model objects that can be filled from a JSON string. Every field declared on the
 * concrete class that carries a Paramter annotation with a non-empty column_name is read from the
 * JSON key of that name by reflection. Errors are swallowed, so a bad value or bad JSON only
 * leaves fields at their defaults.
 */
package cn.com.hy.gty;

import android.text.TextUtils;

import cn.com.hy.gty.utils.db.Paramter;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;

import org.json.JSONObject;

public abstract class GTYObject implements Serializable {

    private static final long serialVersionUID = 1L;
    protected DecimalFormat mDescimalFormat = new DecimalFormat("######0.00");

    public GTYObject() {
    }

    /**
     * getDeclaredFields covers only the runtime class itself, so annotated fields of a superclass
     * are not filled. Invalid JSON leaves every field unset.
     */
    public GTYObject(String jsonStr) {
        try {
            JSONObject json = new JSONObject(jsonStr);
            Field[] fields = this.getClass().getDeclaredFields();
            for (Field field : fields) {
                Paramter paramter = field.getAnnotation(Paramter.class);
                if (paramter != null && !TextUtils.isEmpty(paramter.column_name())) {
                    boolean sucess = false;
                    field.setAccessible(true);
                    try {
                        //reflect set obj
                        field.set(this, json.opt(paramter.column_name()));
                        sucess = true;
                    } catch (Exception e) {
                    }

                    if (!sucess) {
                        try {
                            //reflect set double
                            field.setDouble(this, json.optDouble(paramter.column_name()));
                            sucess = true;
                        } catch (Exception e) {

                        }
                    }

                    if (!sucess) {
                        try {
                            //reflect set float
                            field.setFloat(this, (float) json.optDouble(paramter.column_name()));
                            sucess = true;
                        } catch (Exception e) {

                        }
                    }

                    if (!sucess) {
                        try {
                            //reflect set long
                            field.setLong(this, json.optLong(paramter.column_name()));
                            sucess = true;
                        } catch (Exception e) {

                        }
                    }

                    if (!sucess) {
                        try {
                            //reflect set boolean
                            field.setBoolean(this, json.optBoolean(paramter.column_name()));
                            sucess = true;
                        } catch (Exception e) {

                        }
                    }

                    if (!sucess) {
                        try {
                            //reflect set int
                            field.setInt(this, json.optInt(paramter.column_name()));
                        } catch (Exception e) {

                        }
                    }

                }
            }
        } catch (Exception e) {

        }
    }
}
