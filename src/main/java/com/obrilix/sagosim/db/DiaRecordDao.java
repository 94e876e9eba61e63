/*
 * Wraps an ORMLite Dao for DiaRecordDB rows, obtained through the shared DatabaseHelper for the
 * given Context. Write methods and the uuid lookup catch SQLException and only print it, so
 * callers see 0, null or nothing happening. queryForall and queryForImei instead pass SQLException
 * on to the caller.
 */
package com.obrilix.sagosim.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class DiaRecordDao
{
    private Context context;
    
    private Dao<DiaRecordDB, Integer> messageDaoOpe;
    
    private DatabaseHelper helper;
    
    /**
     * If getHelper or getDao fails, the error is printed and messageDaoOpe stays null for the life
     * of this object.
     */
    public DiaRecordDao(Context context)
    {
        this.context = context;
        try
        {
            helper = DatabaseHelper.getHelper(context);
            messageDaoOpe = helper.getDao(DiaRecordDB.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns the row count ORMLite reports for the insert, or 0 when the insert throws.
     */
    public int add(DiaRecordDB message)
    {
        int create = 0;
        try
        {
            create = messageDaoOpe.create(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return create;
    }
    
    /**
     * Inserts the whole list in one ORMLite create call and returns the number of rows created, or
     * 0 on SQLException.
     */
    public int add(List<DiaRecordDB> message)
    {
        int create = 0;
        try
        {
            create = messageDaoOpe.create(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return create;
    }
    
    /**
     * ORMLite's update matches the row by the entity's id field and rewrites its other columns.
     */
    public void update(DiaRecordDB message)
    {
        Log.i("charaterNotify", "update: " + message);
        try
        {
            messageDaoOpe.update(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public void delete(List<DiaRecordDB> message)
    {
        try
        {
            messageDaoOpe.delete(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public void delete(DiaRecordDB message)
    {
        try
        {
            messageDaoOpe.delete(message);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public List<DiaRecordDB> queryForall() throws SQLException
    {
        List<DiaRecordDB> messageDataDBs = messageDaoOpe.queryForAll();
        return messageDataDBs;
    }
    
    /**
     * Returns the first row whose uuid column matches; it returns null when there is no match or
     * the query fails.
     */
    public DiaRecordDB queryForUuid(String uuid)
    {
        List<DiaRecordDB> messageDataDBs;
        DiaRecordDB diaRecordDB = null;
        try
        {
            messageDataDBs = messageDaoOpe.queryBuilder().where().eq("uuid", uuid).query();
            if (messageDataDBs != null && messageDataDBs.size() != 0) {
                diaRecordDB = messageDataDBs.get(0);
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return diaRecordDB;
    }
    
    public List<DiaRecordDB> queryForImei(String imei) throws SQLException
    {
        // Rows are sorted by the time column in descending order, so the newest record comes
        // first.
        List<DiaRecordDB> messageDataDBs = messageDaoOpe.queryBuilder().orderBy("time", false).where().eq("imei", imei).query();
        return messageDataDBs;
    }
    
    /**
     * Removes every row whose number column equals the argument in one DELETE statement; with no
     * match, nothing changes.
     */
    public void delete(String number)
    {
        try
        {
            DeleteBuilder<DiaRecordDB, Integer> builder = messageDaoOpe.deleteBuilder();
            builder.where().eq("number", number);
            builder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
}
