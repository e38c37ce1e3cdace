package unnamed

import androidx.lifecycle.ViewModel
import com.jallenia.base.base.BaseActivity
import com.jallenia.base.base.BaseViewModel
import java.lang.reflect.ParameterizedType

/**
 * 取 Activity 泛型父类中第一个是 ViewModel 的类型参数
 */
@Suppress("UNCHECKED_CAST")
fun <VM : BaseViewModel<*>> getViewModelClass(activity: BaseActivity<VM, *>): Class<VM> {
    val type = activity.javaClass.genericSuperclass as ParameterizedType
    return type.actualTypeArguments
        .map { (if (it is ParameterizedType) it.rawType else it) as Class<*> }
        .first { ViewModel::class.java.isAssignableFrom(it) } as Class<VM>
}
