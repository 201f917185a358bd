package com.baidu.bridge.entity;

import com.baidu.bridge.client.event.MsgEvent;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this works only if every element in list is serializable, since the raw List carries
 * no element type.
 */
public class ItemList extends MsgEvent.ItemListEvent implements Serializable{

    private static final long serialVersionUID = 1L;
    
    private int position;
    private List list;
    private boolean isdeleted;
    private int dispose;

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show here.
     * isdeleted starts false.
     */
    public ItemList(int position,int dispose,List list) {
        this.position=position;
        this.list=list;
        this.dispose=dispose;
    }
    
    
    /**
     * @return the dispose
     */
    public int getDispose() {
        return dispose;
    }


    /**
     * @return the list
     */
    public List getList() {
        return list;
    }
    /**
     * @return the position
     */
    public int getPosition() {
        return position;
    }


    /**
     * @return the isdeleted
     */
    public boolean isIsdeleted() {
        return isdeleted;
    }


    /**
     * @param dispose the dispose to set
     */
    public void setDispose(int dispose) {
        this.dispose = dispose;
    }


    /**
     * @param isdeleted the isdeleted to set
     */
    public void setIsdeleted(boolean isdeleted) {
        this.isdeleted = isdeleted;
    }


    /**
     * @param list the list to set
     */
    public void setList(List list) {
        this.list = list;
    }


    /**
     * @param position the position to set
     */
    public void setPosition(int position) {
        this.position = position;
    }

}
