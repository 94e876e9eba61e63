/*
 * Wraps an ORMLite Dao for MessageDataDB3 rows, obtained through the shared DatabaseHelper for a
 * Context. Insert, update and delete print and ignore SQLException. queryForall, queryForNumber
 * and queryForImei throw it to the caller, while queryForUuid returns null on error or when
 * nothing matches. delete(String) binds the number through a SelectArg.
 */
package com.obrilix.sagosim.db;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao3
{
    private Context context;
    
    private Dao<MessageDataDB3, Integer> messageDaoOpe;
    
    private DatabaseHelper helper;
    
    /**
     * If the helper or Dao lookup fails, the error is only printed and messageDaoOpe stays null.
     */
    public MessageDao3(Context context)
    {
        this.context = context;
        try
        {
            helper = DatabaseHelper.getHelper(context);
            messageDaoOpe = helper.getDao(MessageDataDB3.class);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Returns ORMLite's created-row count; 0 means the insert threw.
     */
    public int add(MessageDataDB3 message)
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
     * ORMLite locates the row by the entity's id field before writing the other columns.
     */
    public void update(MessageDataDB3 message)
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
    
    public void delete(ArrayList<MessageDataDB3> message)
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
    
    public void delete(MessageDataDB3 message)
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
    
    /**
     * Removes every record whose number matches, as MessageDao2 does. Failures are printed and
     * ignored.
     */
    public void delete(String number)
    {
        try
        {
            DeleteBuilder<MessageDataDB3, Integer> builder = messageDaoOpe.deleteBuilder();
            // SelectArg makes ORMLite send the number as a bound statement argument instead of
            // placing it in the SQL text.
            builder.where().eq("number", new SelectArg(number));
            builder.delete();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }
    
    public List<MessageDataDB3> queryForall() throws SQLException
    {
        List<MessageDataDB3> messageDataDBs = messageDaoOpe.queryForAll();
        return messageDataDBs;
    }
    
    public List<MessageDataDB3> queryForNumber(String number) throws SQLException
    {
        // Rows for the number come back oldest first, ordered by time ascending.
        List<MessageDataDB3> messageDataDBs = messageDaoOpe.queryBuilder().orderBy("time", true).where().eq("number", number).query();
        return messageDataDBs;
    }
    
    public List<MessageDataDB3> queryForImei(String imei) throws SQLException
    {
        // No ordering is requested, so row order is whatever the database yields.
        List<MessageDataDB3> messageDataDBs = messageDaoOpe.queryBuilder().where().eq("imei", imei).query();
        return messageDataDBs;
    }
    
    public List<MessageDataDB3> queryForUuid(String uuid)
    {
        List<MessageDataDB3> messageDataDBs = null;
        try
        {
            messageDataDBs = messageDaoOpe.queryBuilder().where().eq("uuid", uuid).query();
            // An empty match list becomes null, and a caught SQLException leaves the result null
            // as well.
            if (messageDataDBs.size() == 0)
            {
                return null;
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return messageDataDBs;
    }
}
