// Read-aloud support for the bundled pages, called by SpeechWebViewClient through javascript: URLs;
// it calls back the "android" interface. The items read are the page's paragraphs and list items.
function items() {
    return Array.prototype.slice.call(document.querySelectorAll('p, li'));
}

function readtext(n) {
    var list = items();
    if (n < list.length) {
        android.initQueue(list[n].textContent, String(n));
    } else {
        android.end();
    }
}

function again(go, n) {
    if (go) {
        readtext(n);
    }
}

function changeall(colour) {
    items().forEach(function (item) {
        item.style.color = colour;
        item.style.backgroundColor = '';
    });
}

function changeallcolor(n, colour) {
    changeall(colour);
    var list = items();
    if (n < list.length) {
        list[n].style.backgroundColor = '#FFF176';
    }
}

function idtap(event) {
    var list = items();
    for (var node = event.target; node; node = node.parentNode) {
        var index = list.indexOf(node);
        if (index >= 0) {
            android.setCount(String(index));
            return;
        }
    }
}
