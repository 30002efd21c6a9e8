/*
 * Response holding a classification tree. The top level is a list of ClassifyListBean nodes, each
 * with id, label, parentId, level, type and a list of ChildrenBean. ChildrenBean adds a status
 * field, and its children are again ChildrenBean, so any depth below the first level uses that one
 * class. Nodes point to their parent through parentId as a string, and level is an Int that
 * defaults to 0. Lists start empty but are nullable and can end up null if the body sends null, so
 * walking the tree needs null checks.
 */
package com.xa.heard.utils.rxjava.response

import com.xa.heard.model.network.HttpResponse

class DirTreeResponse : HttpResponse() {

    /**
     * data
     */
    var data: DataBean? = null

    class DataBean {
        /**
         * classify_list
         */


        var classify_list: ArrayList<ClassifyListBean> = ArrayList()

        /**
         * A top-level node; it has no status field, unlike the nodes below it.
         */
        class ClassifyListBean {
            /**
             * id
             */
            var id = ""
            /**
             * label
             */
            var label = ""
            /**
             * parentId
             */
            var parentId = ""
            /**
             * level
             */
            var level = 0
            /**
             * type
             */
            var type = 0
            /**
             * children
             */
            var children: ArrayList<ChildrenBean>? = ArrayList()

            // A node below the top level; children refers to this same class, so one ChildrenBean
            // serves every deeper level and the tree can be walked recursively until a children
            // list is empty or null.
            class ChildrenBean {
                /**
                 * id
                 */
                var id = ""
                /**
                 * label
                 */
                var label = ""

                /**
                 * parentId
                 */

                var parentId = ""
                /**
                 * level
                 */

                var level = 0
                /**
                 * type
                 */

                var type = 0

                /**
                 * status
                 */

                var status = 0
                /**
                 * children
                 */
                var children: ArrayList<ChildrenBean>? = ArrayList()
            }
        }
    }
}
