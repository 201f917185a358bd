/*
 * Holds a task type code and a positional list of parameters. Typed getters read the parameters
 * back by index and return a default, instead of throwing, when the index is past the end.
 */
package com.baidu.bridge.msg.parser;

import android.util.Log;

import java.util.Vector;

public class TaskParam {
    private int taskType=0;
    private Vector<Object> params=new Vector<Object>();
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }
    public int getTaskType() {
        return taskType;
    }
    public void setParams(Vector<Object> params) {
        this.params = params;
    }
    public Vector<Object> getParams() {
        return params;
    }

    public void addParam(Object param){
        params.add(param);
    }

    public Object getParam(int index){
        Object obj=null;
        if(index<params.size()){
            obj=params.elementAt(index);
        }
        return obj;
    }

    /**
     * Parses the element's text form, so both "42" and Integer 42 give 42, while text such as
     * "abc" is logged and gives 0.
     */
    public int getIntParam(int index){
        int ret = 0;
        if(index<params.size()){
            try{
                ret = Integer.parseInt("" + params.elementAt(index));
            }catch(Exception e){
                Log.e("",e.toString());
            }
        }

        return ret;

    }

    public String getStrParam(int index){
        String ret = "";

        if(index<params.size()){
            try{
                // A null element becomes the text "null".
                ret = String.valueOf(params.elementAt(index));
            }catch(Exception e){
                Log.e("",e.toString());
            }
        }
        return ret;
    }

    public void reset(){
        taskType=0;
        // Clears the vector in place, so a list passed in through setParams is emptied as well.
        params.removeAllElements();
    }
}
