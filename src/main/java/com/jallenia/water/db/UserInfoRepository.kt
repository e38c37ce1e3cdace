/*
 * Keeps user_info down to one row and returns it. loadUser inserts a default row when the table is
 * empty, keeps the first row from getAll and deletes every other row by id. If anything fails, the
 * error is printed and the unsaved default built at the start is returned.
 */
package com.jallenia.water.db

object UserInfoRepository {
    fun loadUser():UserInfo {
        var defaultUser = createDefaultUser()
        try{
            var userInfoDao = DatabaseManager.instance.getDatabase().userInfoDao()
            if (userInfoDao.getCount()==0){
                userInfoDao.insert(createDefaultUser())
            }
            val userInfoList = ArrayList(userInfoDao.getAll())
            //删除多余数据
            defaultUser = userInfoList.get(0)
            try{
                // remove uses data-class equality and drops only the first matching element,
                // leaving the rest for deletion.
                userInfoList.remove(defaultUser)
                if (!userInfoList.isNullOrEmpty()){
                    for (delUserInfo in userInfoList){
                        // Rows with a null id cannot be deleted by id and are skipped.
                        delUserInfo.id?.let {
                            DatabaseManager.instance.getDatabase().userInfoDao().deleteById(it)
                        }
                    }
                }
            }catch (e:Exception){
                e.printStackTrace()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
        return defaultUser
    }

    fun createDefaultUser(): UserInfo {
        return UserInfo(
            reachWaterMax = 2000,
            weightType = "水",
            sex = 1,
            weight = 75F,
            timetableStart = 28800000L,//到点提醒开始时间：毫秒值
            timetableEnd = 82800000L,//到点提醒结束时间：毫秒值
            standardDay = 0,
            signDay = 0
        )
    }


}
