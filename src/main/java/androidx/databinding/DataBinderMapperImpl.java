/*
 * The root mapper that the data-binding compiler would generate and that DataBindingUtil creates by
 * name: it hands every layout to the project's own mapper.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new io.zenvetix.navigation.DataBinderMapperImpl());
    }
}
