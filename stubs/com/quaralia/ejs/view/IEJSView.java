// Stand-in for the EJS module's page: what an API method is handed as the calling page.
package com.quaralia.ejs.view;

import com.quaralia.ui.baseactivity.control.PageControl;

public interface IEJSView {
    PageControl getPage();
}
