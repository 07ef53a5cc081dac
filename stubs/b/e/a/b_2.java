package b.e.a;

import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import c.a.d_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the permission library's requester. Names already granted are answered at once;
 * the rest are asked of the system through a headless fragment, whose result gives the answer.
 * m hands the consumer one Boolean, true when all are granted; n hands it one a_2 per name.
 */
public class b_2 {
    private static final String TAG = "Permissions";
    private final FragmentActivity activity;
    private boolean logging;

    public b_2(FragmentActivity activity) {
        this.activity = activity;
    }

    public void q(boolean logging) {
        this.logging = logging;
    }

    /**
     * Given no names, this stub hands the consumer true, whereas RxPermissions throws
     * IllegalArgumentException when asked for no permission.
     */
    public d_2<Boolean> m(String... names) {
        return consumer -> request(names, answers -> {
            boolean granted = true;
            for (a_2 answer : answers) {
                granted &= answer.granted;
            }
            consumer.accept(granted);
        });
    }

    public d_2<a_2> n(String... names) {
        return consumer -> request(names, answers -> {
            for (a_2 answer : answers) {
                consumer.accept(answer);
            }
        });
    }

    private void request(String[] names, Answers answers) {
        Map<String, Boolean> granted = new LinkedHashMap<>();
        List<String> asked = new ArrayList<>();
        for (String name : names) {
            boolean has = ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
            granted.put(name, has);
            if (!has) {
                asked.add(name);
            }
        }
        RequestFragment fragment = new RequestFragment();
        fragment.requester = this;
        fragment.granted = granted;
        fragment.answers = answers;
        if (asked.isEmpty()) {
            fragment.answer();
            return;
        }
        // Each request adds a new fragment under the same tag, whereas RxPermissions finds its one
        // fragment by tag and reuses it for the activity.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(asked.toArray(new String[0]), 1);
    }

    interface Answers {
        void give(List<a_2> answers);
    }

    public static class RequestFragment extends Fragment {
        b_2 requester;
        Map<String, Boolean> granted;
        Answers answers;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length; i++) {
                granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            answer();
        }

        void answer() {
            List<a_2> list = new ArrayList<>();
            for (Map.Entry<String, Boolean> entry : granted.entrySet()) {
                list.add(new a_2(entry.getKey(), entry.getValue()));
                if (requester.logging) {
                    Log.d(TAG, list.get(list.size() - 1).toString());
                }
            }
            answers.give(list);
        }
    }
}
