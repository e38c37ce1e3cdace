/*
 * Wraps an outcome as a success with data, a failure with a code and message, or a thrown error.
 */
package com.jallenia.startover_lib.net

/**
 * 密封类的优势：穷举性，当when语句的条件是密封类时，编译器能强制处理所有情况，避免遗缺。
 */
sealed class  Result<out T>{
    //成功
    data class Success<out T>(val data:T):Result<T>()

    data class Failure(val code:Int,val errorMsg:String):Result<Nothing>()

    data class Error(val throwable:Throwable):Result<Nothing>()

    /**
     * The Failure text leaves out the code and shows only errorMsg.
     */
    final override fun toString(): String {
        return when(this){
            is Success->"Success[data = $data]"
            is Failure->"Failure[errorMsg = $errorMsg]"
            is Error->"Error[throwable = $throwable]"
        }
    }
}
