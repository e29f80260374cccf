package com.evvivex.repository.core;

import com.evvivex.model.sys.SysEnum;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * A service of an application's own: the tests' spring.transaction.expression matches its methods.
 */
@Service
public class EnumService {

    @Autowired
    private AbsModelRepository dao;

    public void save(SysEnum row, boolean fail) {
        dao.save(row);
        if (fail) {
            throw new IllegalStateException("after the save");
        }
    }
}
