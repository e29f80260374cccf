/*
 * Callback given a row, a list of rows and a row number.
 */
package com.evvivex.repository.core.callback;

import java.io.Serializable;
import java.util.List;

public interface RowCallback<T> extends Serializable { 

    public void callback(T row,List<? extends T> rows,int rowNum);

}
