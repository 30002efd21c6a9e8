package com.xa.heard.utils.remotecontrol.engine

/**
 *
 * 遥控器类型
 */
enum class RemoteControlType(val id: Long, description: String) {

    //个人版遥控器
    RcuTreZorBox(1,"个人遥控器"),

    //班级版遥控器
    ZenneTra(2,"学生遥控器")
    ;

    /**
     * Unknown ids never raise an error; they fall back to a default type.
     */
    companion object{
        @JvmStatic
        fun getType(id:Long):RemoteControlType{
            //未知类型按学生遥控器处理
            return when(id){
                RcuTreZorBox.id->{
                    RcuTreZorBox
                }
                ZenneTra.id->{
                    ZenneTra
                }
                else->{
                    // Any id other than 1 or 2 maps to ZenneTra, the student remote.
                    ZenneTra
                }
            }
        }
    }

}
