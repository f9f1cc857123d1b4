/*
 * Registry of objects keyed by uuid: request runs its handler at once if the object is known,
 * otherwise queues it until a notifying register.
 */
package com.elvetec.ticfoundation

object ObjectManager {
    var objects:MutableMap<String,Any> = mutableMapOf()
    var requests: MutableMap<String, MutableList<(Any)->Unit>> = mutableMapOf()

    fun register(obj: Any,notify:Boolean) {
        objects[obj.uuid] = obj
        // Without notify, queued handlers stay pending until a later register with notify.
        if(notify) {
            requests[obj.uuid]?.forEach { it(obj) }
            requests.remove(obj.uuid)
        }
    }
    fun request(uuid: String, handler: (Any) -> Unit) {
        val obj:Any? = objects[uuid]
        if(obj!=null) {
            handler(obj)
        }
        else {
            requests.getOrPut(uuid) { mutableListOf() }.add(handler)
        }
    }


}
